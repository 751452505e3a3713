package com.hcl.appscan.discovery.containers;

import com.ibm.appscan.common.MessagesBundle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The messages resource bundle for this namespace.
 * 
 */
public class Messages {
	private static final com.ibm.appscan.common.MessagesBundle BUNDLE = new com.ibm.appscan.common.MessagesBundle(
			"com.hcl.appscan.discovery.containers.messages", Messages.class.getClassLoader());
	
	// Configurations
	/** The description of the prepare_sca command. */
	public static String PREPARE_SCA_COMMAND_DESCRIPTION;
	/** The label for Configurations messages. */
	public static String NAMESPACE_CONFIGURATION;
	/** The description for the container option. */
	public static String CONTAINER_OPTION_DESCRIPTION;
	/** The argument name for the container option. */
	public static String CONTAINER_OPTION_ARGUMENT;
	/** The description for the image option. */
	public static String IMAGE_OPTION_DESCRIPTION;
	/** The argument name for the image option. */
	public static String IMAGE_OPTION_ARGUMENT;

	//Docker messages
	public static String DOCKER_CREATE_CONTAINER;
	public static String DOCKER_EXPORT;
	public static String DOCKER_IMAGE_EXISTS;
	public static String DOCKER_LOAD;
	public static String DOCKER_PULL;
	public static String DOCKER_REMOVE_CONTAINER;
	public static String DOCKER_REMOVE_IMAGE;
	
	//Docker exceptions
	public static String DOCKER_CREATE_FAILED;
	public static String DOCKER_EXPORT_FAILED;
	public static String DOCKER_LOAD_FAILED;
	public static String DOCKER_PULL_FAILED;
	public static String DOCKER_RM_FAILED;
	public static String DOCKER_RMI_FAILED;
	public static String ERROR_CREATE_CONTAINER;
	public static String ERROR_EXPORT_CONTAINER;
	public static String ERROR_IMPORT_ARCHIVE;
	public static String ERROR_NO_DOCKER;
	public static String ERROR_READ_CONTAINER;
	public static String INCOMPATIBLE_OPTIONS;
	public static String INVALID_IMAGE;
	public static String MORE_INFO;
	//SCA scans
	public static String SCA_FAILED;
	
	static {
		// Fills each public static String from the bundle by its field name, so a field name must
		// match its bundle key exactly.
		for (Field field : Messages.class.getDeclaredFields()) {
			if (Modifier.isPublic(field.getModifiers())) {
				try {
					// A field whose key cannot be read is left at its current value, null unless
					// it was set elsewhere, and no error is raised.
					field.set(null, BUNDLE.getMessage(field.getName()));
				} catch (Exception x) {
				}
			}
		}
	}

	/**
	 * Binds the specified arguments to the specified message template and returns the result.
	 * 
	 * @param message The message template
	 * @param args The list of arguments
	 * @return The bound message
	 */
	public static String bind(String message, Object... args) {
		// Delegates placeholder substitution to MessagesBundle; a null template from a missing key
		// is passed through as-is.
		return MessagesBundle.bind(message, args);
	}
}
