package com.hcl.appscan.discovery.containers;

import com.ibm.appscan.common.MessagesBundle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Container scan messages.
 */
public class Messages
{
  /**
   * The resource bundle.
   */
  private static final MessagesBundle BUNDLE = new MessagesBundle("com.hcl.appscan.discovery.containers.messages", Messages.class.getClassLoader());

  /*
   * These variables are intended to hold message bundle values. The name of
   * the variable should match the key value in the bundle. The message bundle
   * values will be assigned automatically.
   */
  public static String NAMESPACE_CONFIGURATION;
  public static String PREPARE_SCA_COMMAND_DESCRIPTION;
  public static String CONTAINER_OPTION_ARGUMENT;
  public static String CONTAINER_OPTION_DESCRIPTION;
  public static String IMAGE_OPTION_ARGUMENT;
  public static String IMAGE_OPTION_DESCRIPTION;
  public static String DISABLE_GIT_DISCOVERY_OPTION_DESCRIPTION;
  public static String MANIFEST_BASED_SCAN_OPTION_DESCRIPTION;

  public static String DOCKER_CREATE_CONTAINER;
  public static String DOCKER_EXPORT;
  public static String DOCKER_IMAGE_EXISTS;
  public static String DOCKER_LOAD;
  public static String DOCKER_PULL;
  public static String DOCKER_REMOVE_CONTAINER;
  public static String DOCKER_REMOVE_IMAGE;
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
  public static String SCA_FAILED;

  /*
   * Initialize the variables at runtime
   */
  static
  {
    // Only public fields receive bundle values, so a new message key needs a public static String
    // field whose name matches the key exactly.
    for (Field field : Messages.class.getDeclaredFields())
    {
      if (Modifier.isPublic(field.getModifiers()))
      {
        // A field that cannot be set is skipped silently and stays null, so a missing or
        // misspelled key shows up later as a null message rather than an error here.
        try
        {
          // The field is static, so the target object passed to set is null.
          field.set(null, BUNDLE.getMessage(field.getName(), new Object[0]));
        }
        catch (Exception e)
        {
        }
      }
    }
  }

  /**
   * Binds a format string to specific arguments.
   *
   * @param message The format string.
   * @param args The objects to bind.
   * @return String. The formatted string.
   */
  public static String bind(String message, Object... args)
  {
    // Formatting is delegated to MessagesBundle; INCOMPATIBLE_OPTIONS, for instance, is bound with
    // the two option names.
    return MessagesBundle.bind(message, args);
  }
}
