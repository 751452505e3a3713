package com.hcl.appscan.discovery.containers.docker;

import com.hcl.appscan.discovery.containers.IConstants;
import com.ibm.appscan.common.utils.IOUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.wink.json4j.JSON;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * The docker json manifest file reader.
 * 
 */
public class DockerManifestReader {
	/**
	 * Constructor.
	 * 
	 * @param file The file to read.
	 */
	public DockerManifestReader(File file) {
		m_file = file;
	}
	
	/**
	 * @return The "Config" value.
	 * @throws IOException if there is a problem reading the Docker archive.
	 */
	public String getConfig() throws IOException {
		// The three getters share one lazy read; whichever is called first parses the file and
		// fills all fields.
		if (m_config == null) {
			read();
		}
		
		return m_config;
	}
	
	/**
	 * @return The "Layers" list.
	 * @throws IOException if there is a problem reading the Docker archive.
	 */
	public List<String> getLayers() throws IOException {
		if (m_layers == null) {
			read();
		}
		
		return m_layers;
	}
	
	/**
	 * @return The "RepoTags" list.
	 * @throws IOException if there is a problem reading the Docker archive.
	 */
	public List<String> getRepoTags() throws IOException {
		if (m_repoTags == null) {
			read();
		}
		
		return m_repoTags;
	}
	
	/**
	 * Reads the json file.
	 * 
	 * @throws IOException if there is a problem reading the json file.
	 */
	private void read() throws IOException {
		m_layers = new ArrayList<>();
		m_repoTags = new ArrayList<>();
		FileReader reader = null;
		try {
			reader = new FileReader(m_file);
			// The manifest must be a JSON array; only its first entry is read, so other images in
			// a multi-image archive are ignored.
			JSONArray json = (JSONArray) JSON.parse(reader);
			JSONObject obj = json.getJSONObject(0);
			
			// Config, Layers and RepoTags are all required; a missing key raises JSONException,
			// which is rethrown as IOException.
			m_config = obj.getString(IConstants.CONFIG);
			
			JSONArray layers = obj.getJSONArray(IConstants.LAYERS);
			for (int i = 0; i < layers.length(); i++) {
				m_layers.add(layers.getString(i));
			}
			
			JSONArray repoTags = obj.getJSONArray(IConstants.REPO_TAGS);
			for (int i = 0; i < repoTags.length(); i++) {
				m_repoTags.add(repoTags.getString(i));
			}	
			
		} catch (JSONException | FileNotFoundException e) {
			// The lists are dropped so that later getter calls read again instead of returning
			// partial lists.
			m_layers = null;
			m_repoTags = null;
			throw new IOException(e);
		} finally {
			IOUtil.close(reader);
		}
	}
	
	/** The docker manifest file. */
	private File m_file = null;
	/** The "Config" value. */
	private String m_config = null;
	/** The "Layers" list. */
	private List<String> m_layers = null;
	/** The "RepoTags" list. */
	private List<String> m_repoTags = null;

}
