package com.hcl.appscan.discovery.containers.utils;

import com.hcl.appscan.discovery.containers.IConstants;
import com.hcl.appscan.discovery.containers.docker.DockerRunner;
import com.ibm.appscan.common.CommonCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContainerUtils {
	
	/**
	 * Determines if a container name is valid or not.
	 * 
	 * @param name container name
	 * @return true if valid, else false
	 */
	public static boolean isValidContainerName(String name)
	{	
		// letters, digits, underscore, period and hyphen are permitted
		Pattern pattern = Pattern.compile("[A-Za-z0-9_\\.\\-]+");
		
	    // matches() requires the whole name to fit the pattern, so a single disallowed character
	    // fails it; an empty name fails too because of the "+".
	    Matcher matcher = pattern.matcher(name);
	    
	    return matcher.matches();
	}
	
	/**
	 * Determines if a image name is valid or not.
	 * 
	 * @param name image name
	 * @return true if valid, else false
	 */
	public static boolean isValidImageName(String name)
	{	
		// letters, digits, colon, slash, underscore, period and hyphen are permitted
		Pattern pattern = Pattern.compile("[A-Za-z0-9:/_\\.\\-]+");
		
	    Matcher matcher = pattern.matcher(name);
	    
	    return matcher.matches();
	}
	
	/**
	 * Determine if a file is a tar archive containing a docker image.
	 * 
	 * @param image file to test
	 * @return true if it is expected image archive, else false
	 */
	public static boolean isImageArchive(File image)
	{
		// Any read failure is logged and reported as false rather than thrown, so a missing or
		// corrupt file simply counts as not an image archive.
		boolean ret = false;
		
		try
		{
			// Both entries must be present at the archive root under exactly these names.
			List<String> files = new ArrayList<String>(); 
			files.add(IConstants.REPOSITORIES);
			files.add(IConstants.MANIFEST_JSON);
			
			ret = TarUtils.containsFiles(image, files);
		}
		catch (IOException e)
		{
			CommonCore.getLogManager().log(e);
		}	
		
		return ret;
	}
	
	
	/**
	 * Determine if a file is a tar archive containing a docker container.
	 * 
	 * @param image file to test
	 * @return true if it is expected container archive, else false
	 */
	public static boolean isContainerArchive(File image)
	{
		boolean ret = false;
		
		try
		{
			// An exported container filesystem carries this marker at its root, which tells it
			// apart from an image archive.
			ret = TarUtils.containsFile(image, IConstants.DOCKER_ENV);
		}
		catch (IOException e)
		{
			CommonCore.getLogManager().log(e);
		}	
		
		return ret;
	}
	
	/**
	 * True only when "docker version" exits with 0; an IOException leaves ret at 1 and so yields
	 * false.
	 */
	public static boolean isDockerInstalled(){
		int ret = 1;
		
		//Run "docker version"
		List<String> args = new ArrayList<>();
		args.add(IConstants.DOCKER_VERSION_CMD);

		try {
			ret = new DockerRunner().run(args);
		} catch (IOException e) {
		}

		return (ret == 0);
	}

}
