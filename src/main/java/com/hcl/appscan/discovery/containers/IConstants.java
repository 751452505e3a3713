package com.hcl.appscan.discovery.containers;

/**
 * The interface used to define all of the constant values.
 * 
 */
public interface IConstants {
	//Docker
	/** The base container name. */
	public static final String BASE_CONTAINER_NAME = "appscan";
	/** The name of the exported tarball. */
	public static final String EXPORTED_TAR_NAME = "container.tar";
	/** The name of the manifest file. */
	public static final String MANIFEST_JSON = "manifest.json";
	/** The name of the repositories file. */
	public static final String REPOSITORIES = "repositories";
	/** The name of the .dockerenv file. */
	public static final String DOCKER_ENV = ".dockerenv";
	/** The tar extension. */
	public static final String TAR_EXT = ".tar";
	/** The tar.gz extension. */
	public static final String TAR_GZ_EXT = ".tar.gz";
	
	//Command names and options
	/** The prepare_sca command name. */
	public static final String COMMAND_PREPARE_SCA = "prepare_sca";
	/** The container option. */
	public static final String OPTION_CONTAINER = "container";
	/** The image option. */
	public static final String OPTION_IMAGE = "image";
	
	//Docker commands and commandline options
	/** The Docker create command. */
	public static final String DOCKER_CREATE_CMD = "create";
	/** The Docker export command. */
	public static final String DOCKER_EXPORT_CMD = "export";
	/** The Docker inspect command. */
	public static final String DOCKER_INSPECT_CMD = "inspect";
	/** The Docker load command. */
	public static final String DOCKER_LOAD_CMD = "load";
	/** The Docker pull command. */
	public static final String DOCKER_PULL_CMD = "pull";
	/** The Docker remove container command. */
	public static final String DOCKER_RM_CMD = "rm";
	/** The Docker remove image command. */
	public static final String DOCKER_RMI_CMD = "rmi";
	/** The Docker version command. */
	public static final String DOCKER_VERSION_CMD = "version";
	/** The command argument passed when creating a container. */
	public static final String DOCKER_CMD_OPT = ".";
	/** The command option specifying force. */
	public static final String DOCKER_FORCE_OPT = "--force";
	/** The command option specifying the input file. */
	public static final String DOCKER_INPUT_OPT = "--input";
	/** The command option specifying the name. */
	public static final String DOCKER_NAME_OPT = "--name";
	/** The command option specifying the output file. */
	public static final String DOCKER_OUTPUT_OPT = "--output";
	
	//JSON
	/** The "Config" json key. */
	public static final String CONFIG = "Config";
	/** The "Layers" json key. */
	public static final String LAYERS = "Layers";
	/** The "RepoTags" json key. */
	public static final String REPO_TAGS = "RepoTags";

}
