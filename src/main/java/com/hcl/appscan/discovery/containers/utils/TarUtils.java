package com.hcl.appscan.discovery.containers.utils;

import com.hcl.appscan.discovery.containers.IConstants;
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
    // Checks the name suffix and that the path is an existing regular file; a ".tgz" name is not
    // accepted.
    return new File(file).isFile() && (file.endsWith(IConstants.TAR_EXT) || file.endsWith(IConstants.TAR_GZ_EXT));
  }
  
  /**
   * Checks if the specified file holds all the listed files in the given
   * archive.
   *
   * @param archive The archive.
   * @param files The list of files to check for in the archive.
   * @return boolean. Whether or not the archive contains all the files.
   */
  public static boolean containsFiles(File archive, List<String> files) throws IOException
  {
    // Non-archives return false instead of throwing.
    if (!isTarArchive(archive.getPath()))
    {
      return false;
    }
    
    // Tracks which requested names have been seen; duplicates in the list collapse into one key,
    // and an empty list gives true for any tar.
    HashMap<String, Boolean> fileMap = new HashMap<String, Boolean>();
    for (String file : files)
    {
      fileMap.put(file, false);
    }

    TarArchiveInputStream tar = getTarArchiveInputStream(archive);
    TarArchiveEntry entry = null;

    try
    {
      while ((entry = tar.getNextTarEntry()) != null)
      {
        String path = entry.getName();
        // Matching is exact and case-sensitive here, unlike getFileFromArchive.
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
    
    return !fileMap.containsValue(false);
  }

  /**
   * Checks if the specified file is held in the given archive.
   *
   * @param archive The archive.
   * @param file The file to check for in the archive.
   * @return boolean. Whether or not the archive contains the file.
   */
  public static boolean containsFile(File archive, String file) throws IOException
  {
    List<String> files = new ArrayList<String>();
    files.add(file);
    return containsFiles(archive, files);
  }
  
  /**
   * Grabs the specified file from the given archive and writes it to the destination.
   *
   * @param archive The archive.
   * @param dest The desination to which the file will be written.
   * @param fileName The relative file path to grab from the archive.
   * @return File. The written file, <code>null</code> if the file is not
   * found in the archive.
   */
  public static File getFileFromArchive(File archive, File dest, String fileName) throws IOException
  {
    TarArchiveInputStream tar = getTarArchiveInputStream(archive);
    TarArchiveEntry entry = null;

    try
    {
      while ((entry = tar.getNextTarEntry()) != null)
      {
        String path = entry.getName();
        // Case-insensitive match; only the first matching entry is extracted.
        if (path.equalsIgnoreCase(fileName))
        {
          // The entry's own name, not fileName, decides the output path under dest.
          File newFile = new File(dest, path);
          if (newFile.isFile())
          {
            // Removes an existing file so the write starts from empty content.
            newFile.delete();
          }

          newFile.getParentFile().mkdirs();
          // Writes the current entry's bytes, since the tar stream is positioned on the matched
          // entry.
          IOUtil.write(tar, newFile);
          return newFile;
        }
      }
    }
    finally
    {
      IOUtil.close(tar);
    }
    
    return null; // Did not find the file
  }

  /**
   * Map the SHA value to the relative file name for each file in the archive.
   *
   * @param archive The archive.
   * @return Map<String, File>. The map of each file's SHA value and file name.
   */
  public static Map<String, File> getSHAValuesFromArchive(File archive) throws IOException
  {
    // Analyze each file in the layer but do not write it to file system
    Map<String, File> ret = new HashMap<String, File>();
    // TarFile offers random access to entries, and it is only used for plain tar, not gzip.
    TarFile tar = new TarFile(archive);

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
            // Files with identical content share a checksum, so only the last such entry is kept.
            ret.put(checksum, new File(entry.getName()));
          }
        }
        catch (IOException | NoSuchAlgorithmException e)
        {
          // Skip
        }
      }
    }
    finally
    {
      IOUtil.close(tar);
    }
    
    return ret;
  }
  
  /**
   * Gets the Tar archive Input Stream.
   *
   * @param archive The archive.
   * @return TarArchiveInputStream The extracted input stream from the archive.
   */
  private static TarArchiveInputStream getTarArchiveInputStream(File archive) throws IOException
  {
    TarArchiveInputStream tar = null;
    
    // The gzip wrapper is chosen by name suffix alone; any other name is read as plain tar.
    if (archive.getName().endsWith(IConstants.TAR_GZ_EXT))
    {
      // The file is closed again when its content is not gzip.
      InputStream in = new BufferedInputStream(new FileInputStream(archive));
      try
      {
        tar = new TarArchiveInputStream(new GzipCompressorInputStream(in));
      }
      catch (IOException e)
      {
        IOUtil.close(in);
        throw e;
      }
    }
    else
    {
      tar = new TarArchiveInputStream(new BufferedInputStream(new FileInputStream(archive)));
    }
    
    return tar;
  }
}
