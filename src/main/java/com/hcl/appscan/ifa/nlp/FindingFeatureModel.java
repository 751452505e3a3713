/*
 * Abstract model base holding three feature lists: the read and test lists back the exporters for
 * the "read" and "test" actions, while m_features feeds getFeatures. None of the lists is assigned
 * in this class, so a subclass must fill them before these methods run.
 */
package com.hcl.appscan.ifa.nlp;

import com.hcl.appscan.ifa.nlp.feature.IFindingFeature;
import com.ibm.appscan.assessment.model.Finding;

import java.util.ArrayList;
import java.util.Collection;

public abstract class FindingFeatureModel extends MinotaurModel{
	
	public FindingFeatureModel() {
		super();
	}


	/*
	 * (non-Javadoc)
	 * @see com.hcl.appscan.ifa.nlp.MinotaurModel#getReadExporter()
	 */
	@Override
	public IFindingExporter getReadExporter() {
		// The exporter keeps this list reference, so later changes to the list show up in its
		// output.
		return new FindingFeatureExporter(m_readFeatures);
	}


	/*
	 * (non-Javadoc)
	 * @see com.hcl.appscan.ifa.nlp.MinotaurModel#getTestExporter()
	 */
	@Override
	public IFindingExporter getTestExporter() {
		return new FindingFeatureExporter(m_testFeatures);
	}


	protected ArrayList<IFindingFeature> m_features;
	

	protected ArrayList<IFindingFeature> m_readFeatures;
	

	protected ArrayList<IFindingFeature> m_testFeatures;


	/**
	 * Yields one string per feature in m_features order; OnnxModel.transform builds its tensor
	 * shape from m_features.size(), so the count must match.
	 */
	protected Collection<String> getFeatures(Finding finding) {
		ArrayList<String> arr = new ArrayList<String>(m_features.size());
		m_features.stream().map(ff -> ff.getFeature(finding)).forEach(arr::add);
		return arr;
	}


}
