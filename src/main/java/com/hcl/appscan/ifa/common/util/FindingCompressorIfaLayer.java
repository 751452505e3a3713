package com.hcl.appscan.ifa.common.util;

import com.hcl.appscan.ifa.common.IIfaLayer;
import com.hcl.appscan.ifa.common.IfaTarget;
import com.ibm.appscan.assessment.model.Finding;
import com.ibm.appscan.common.logging.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Function;

/**
 * Group the Findings of an IfaTarget by a key computed from each Finding, apply the wrapped IIfaLayer to
 * one representative per group, and give the rest of each group the representative's include/exclude decision
 */
public class FindingCompressorIfaLayer implements IIfaLayer {
	
	private Function<Finding, Object> m_compressor;
	private IIfaLayer m_layer;

	public FindingCompressorIfaLayer(Function<Finding, Object> compressor, IIfaLayer layer){
		m_compressor = compressor;
		m_layer = layer;
	}

	private class FindingBin {
		private Finding finding;
		private String note;
		private ArrayList<Finding> bin;

		/**
		 * The note is moved out of the representative so that, after the wrapped layer runs,
		 * getNote() returns only what the layer wrote.
		 */
		public FindingBin(Finding f){
			bin = new ArrayList<>();
			finding = f;
			note = f.getNote();
			finding.getData().setNote(null);
		}
	}
	
	@Override
	public void applyIfa(IfaTarget t){
		HashMap<Object, FindingBin> compression_map = new HashMap<>();

		// The predicate fills compression_map as a side effect, which works because slice() runs
		// it exactly once per Finding.
		IfaTarget sub_t = t.slice(f ->{
			Object key = m_compressor.apply(f);
			if(compression_map.containsKey(key)){
				compression_map.get(key).bin.add(f);
				return false; // grouped behind an earlier Finding with the same key
			} else{
				compression_map.put(key, new FindingBin(f));
				return true; // first Finding with this key represents its group
			}
		});
		// E.g. 10 Findings with 3 distinct keys gives "compressed 10 to 3".
		t.addMessage(new Message(1, getIfaName() + " compressed " + t.size() + " to " + sub_t.size()));


		m_layer.applyIfa(sub_t);
		for(FindingBin findingBin : compression_map.values()){
			String newNote = findingBin.finding.getNote();
			// The saved note goes back first and the layer's note is appended to it, and the same
			// text to each grouped Finding.
			findingBin.finding.getData().setNote(findingBin.note);
			if (newNote != null) {
				appendNote(findingBin.finding, newNote);
				findingBin.bin.forEach(f -> appendNote(f, newNote));
			}
		}

		// Representatives left unhandled by the wrapped layer leave their group unhandled too
		sub_t.forEach(f -> compression_map.remove(m_compressor.apply(f)));

		for(FindingBin findingBin : compression_map.values()){
			// Only representatives the wrapped layer decided are left, so isExcluded() reflects
			// its decision.
			Boolean excluded = findingBin.finding.isExcluded();

			for(Finding f : findingBin.bin){
				if(excluded){
					t.excludeFinding(f);
				} else{
					t.includeFinding(f);
				}
			}	
		}
	}
	
	private void appendNote(Finding f, String additionalNote){
		String currentNote = f.getData().getNote();
		if(currentNote == null){
			currentNote = additionalNote;
		}
		else{
			currentNote = currentNote + System.getProperty("line.separator") + additionalNote;
		}
		f.getData().setNote(currentNote);
	}

	@Override
	public void close() throws Exception{
		m_layer.close();
	}

	@Override
	public String getIfaName(){
		return getClass().getSimpleName() + "(" + m_layer.getIfaName() + ")";
	}
}
