package com.hcl.appscan.discovery.containers.utils;

import com.ibm.appscan.common.utils.IOUtil;
import com.ibm.appscan.common.utils.SystemUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarFile;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

public class TarUtils
{
	public static boolean isTarArchive(String file)
	{
		// Checks only the name suffix and that a regular file exists, not the content; a ".tgz"
		// name is not recognised.
		return new File(file).isFile() && (file.endsWith(".tar") || file.endsWith(".tar.gz"));
	}
	
	/**
	 * Returns true only if every name is found as an exact, case-sensitive entry path. Duplicate
	 * names collapse into one key; an empty list yields true without needing any match.
	 */
	public static boolean containsFiles(File archive, List<String> files) throws IOException
	{	
		// map to store which files we are looking for have been found
		HashMap<String, Boolean> fileMap = new HashMap<String, Boolean>();
		
		for (String file : files)
		{
			fileMap.put(file, false);
		}
		
		// open archive
		TarArchiveInputStream tar = getTarArchiveInputStream(archive);
		TarArchiveEntry entry = null;
		
		// look through archive to find the files
		try
		{
			while ((entry = tar.getNextTarEntry()) != null)
			{
				String path = entry.getName();
				
				// check for names in the map
				if (fileMap.containsKey(path))
				{
					fileMap.put(path, true);
				}
			}
		}
		finally
		{
			IOUtil.close(tar);
		}
		
		// Any name never seen keeps false, which makes the result false.
		return !fileMap.containsValue(false);
	}
	
	public static boolean containsFile(File archive, String file) throws IOException
	{
		List<String> files = new ArrayList<String>(); 
		files.add(file);
		
		return containsFiles(archive, files);
	}
	
	/**
	 * Extracts the first entry whose path equals fileName ignoring case, keeping its archive path
	 * under dest; returns null when none matches.
	 */
	public static File getFileFromArchive(File archive, File dest, String fileName) throws IOException
	{	
		// open archive
		TarArchiveInputStream tar = getTarArchiveInputStream(archive);
		TarArchiveEntry entry = null;
		
		// look through archive to find the files
		try
		{
			while ((entry = tar.getNextTarEntry()) != null)
			{
				String path = entry.getName();
				
				// check for file of interest
				if (path.equalsIgnoreCase(fileName))
				{
					File newFile = new File(dest, path);
					
					if (newFile.isFile())
					{
						// Any earlier copy is removed first so stale content is not reused.
						newFile.delete();
					}
					
					newFile.getParentFile().mkdirs();
					
					IOUtil.write(tar, newFile);
					
					return newFile;
				}
			}
		}
		finally
		{
			IOUtil.close(tar);
		}
		
		return null;
	}
	
	/**
	 * Maps the SHA-1 of each regular file to its entry path. Files with identical content share
	 * one key, so only the last such path is kept. Entries that fail to read or hash are skipped
	 * silently.
	 */
	public static Map<String, File> getSHAValuesFromArchive(File archive) throws IOException
	{	
		// hold sha values
		Map<String, File> ret = new HashMap<String, File>();
		
		// open archive
		TarFile tar = new TarFile(archive);
		
		// look through archive to find the files
		try
		{
			for (TarArchiveEntry entry : tar.getEntries())
			{
				try
				{
					if (entry.isFile())
					{
						InputStream is = tar.getInputStream(entry);
						String checksum = SystemUtil.calculateSHA1(is);
			
						// add to map
						ret.put(checksum, new File(entry.getName()));
					}
				}
				catch (IOException | NoSuchAlgorithmException e)
				{
					// do nothing
				}
			}
		}
		finally
		{
			IOUtil.close(tar);
		}
		
		return ret;
	}
	
	private static TarArchiveInputStream getTarArchiveInputStream(File archive) throws IOException
	{
		TarArchiveInputStream tar = null;
		
		// Only a ".tar.gz" suffix is read through gzip; every other name is read as plain tar.
		if (archive.getName().endsWith(".tar.gz"))
		{
			tar = new TarArchiveInputStream(new GzipCompressorInputStream(new BufferedInputStream(new FileInputStream(archive))));
		}
		else
		{
			tar = new TarArchiveInputStream(new BufferedInputStream(new FileInputStream(archive)));
		}
		
		return tar;
	}
}
