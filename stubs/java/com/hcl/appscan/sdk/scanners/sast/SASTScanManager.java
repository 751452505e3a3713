// Stand-in for the host: writes the scan configuration (appscan-config.xml) that ConfigurationReader reads.
package com.hcl.appscan.sdk.scanners.sast;

import com.hcl.appscan.sdk.error.AppScanException;
import com.hcl.appscan.sdk.scanners.sast.targets.GenericTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SASTScanManager {
	public static final String CONFIG_FILE_NAME = "appscan-config.xml";

	private final String m_workingDir;
	private boolean m_openSourceOnly;
	private final List<GenericTarget> m_targets = new ArrayList<>();

	public SASTScanManager(String workingDir) {
		m_workingDir = workingDir;
	}

	public void setIsOpenSourceOnlyEnabled(boolean enabled) {
		m_openSourceOnly = enabled;
	}

	public void addScanTarget(GenericTarget target) {
		m_targets.add(target);
	}

	public void createConfig() throws AppScanException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element config = doc.createElement("Configuration");
			config.setAttribute("openSourceOnly", Boolean.toString(m_openSourceOnly));
			Element targets = doc.createElement("Targets");
			for (GenericTarget target : m_targets) {
				Element element = doc.createElement("Target");
				element.setAttribute("path", target.getTarget());
				targets.appendChild(element);
			}
			config.appendChild(targets);
			doc.appendChild(config);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(new File(m_workingDir, CONFIG_FILE_NAME)));
		} catch (Exception e) {
			throw new AppScanException("Cannot write the configuration: " + e.getMessage(), e);
		}
	}
}
