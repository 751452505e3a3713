package com.hcl.appscan.ifa.nlp;

import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OnnxValue;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtException;
import ai.onnxruntime.OrtSession;

import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.common.utils.functional.Lazy;
import com.ibm.appscan.ifa.common.IfaException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.NoSuchElementException;

import org.apache.commons.io.IOUtils;

public abstract class OnnxModel extends FindingFeatureModel implements AutoCloseable, IFindingEvaluator {

	/**
	 * The session is built on first use, so m_model_resource must be set before the first
	 * prediction.
	 */
	protected Lazy<OrtSession> m_session = Lazy.of(this::sessionLoader);
	/**
	 * Shared by all instances; close() never closes the environment, only the session.
	 */
	protected static Lazy<OrtEnvironment> m_environment = Lazy.of(OrtEnvironment::getEnvironment);
	protected String m_model_resource;

	@Override
	public void close() throws OrtException {
		// Skips loading a model just to close it when nothing was predicted.
		if (m_session.isLoaded()) {
			m_session.get().close();
		}
	}

	protected HashMap<String, OnnxTensor> transform(Finding f) throws OrtException, IfaException {
		var output = new HashMap<String, OnnxTensor>();
		// A batch of one row with one column per feature; this must match the input shape the
		// model expects.
		long[] shape = {1,m_features.size()};
		String[] strings = new String[m_features.size()];
		// The tensor is named "input", so the model's input node must use that name.
		output.put("input", OnnxTensor.createTensor(m_environment.get(), getFeatures(f).toArray(strings), shape));
		return output;
	}

	private OrtSession sessionLoader() {
		// A null stream from a missing resource ends up in the catch below as a
		// NoSuchElementException. The stream is closed once read.
		try (InputStream model_stream = this.getClass().getResourceAsStream(m_model_resource)) {
			return m_environment.get().createSession(IOUtils.toByteArray(model_stream));
		} catch (Exception e) {
			throw new NoSuchElementException("Could not load model resource ->" + e.getMessage());
		}
	}

	@Override
	public Float getPredictedValue(Finding f) throws Exception {
		try {
			// The input tensors and the result hold native memory and are closed once the value is read.
			var input = transform(f);
			try (var result = m_session.get().run(input)) {
				// second output holds the class probabilities; index 1 is the positive class
				float[][] predictions = (float[][]) result.get(1).getValue();
				// Row 0 is the single finding; column 1 is the positive class probability.
				return predictions[0][1];
			} finally {
				OnnxValue.close(input);
			}
		} catch (OrtException e) {
			throw new IfaException("IFA Inference failed -> " + e.getMessage());
		}
	}
}
