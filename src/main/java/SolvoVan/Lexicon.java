/*
 * Holds a fixed set of named integer cells, each starting at -1. Each cell is stored both in its
 * own field and in lexiconMap under a string key. Because the map and the field point to the same
 * MutableInt, a value set through a lookup by name can be read through the field, and the other
 * way round.
 */
package SolvoVan;

import java.util.HashMap;

public class Lexicon {

	MutableInt rotSelAudioL;
	MutableInt rotSelAudioC;
	MutableInt rotSelAudioR;
	MutableInt freqsAntenna;
	MutableInt micSelectL;
	MutableInt micSelectC;
	MutableInt micSelectR;
	MutableInt receiverSelL;
	MutableInt receiverSelC;
	MutableInt receiverSelR;
	MutableInt acpPwrBits;
	MutableInt lcpPttCp;
	MutableInt lcpPttFo;
	MutableInt vhfLDirSw;
	MutableInt obsAudioSw;
	MutableInt switchesAudioL;
	MutableInt switchesAudioC;
	MutableInt switchesAudioR;
	MutableInt intPhoSwServ;
	MutableInt intPhoSwCargo;	

	
	/**
	 * Keys are the exact, case-sensitive strings used in the constructor; a lookup with any other
	 * key returns null.
	 */
	HashMap<String, MutableInt> lexiconMap = new HashMap<String, MutableInt>();
	
	/**
	 * A mutable box lets one value be shared by the map entry and its field. A plain Integer in
	 * the map would be replaced on update, and the field would not see the change.
	 */
	class MutableInt{
		int theValue;      
		  
		public MutableInt(int iStart) {
			theValue = iStart;
		}
		
		public void setValue(int i) {
			this.theValue = i;
		}
		
		public int getValue() {
			return theValue;			
		}
		
	}
	
	Lexicon(){
		
		// Each put assigns the field and stores that same object, so the map and the field start
		// in sync at -1. A repeated key would replace the earlier map entry, but the earlier field
		// would keep its own object.
		lexiconMap.put("RotSelAudioL",rotSelAudioL = new MutableInt(-1));
		lexiconMap.put("RotSelAudioC",rotSelAudioC = new MutableInt(-1));
		lexiconMap.put("RotSelAudioR",rotSelAudioR = new MutableInt(-1));
		lexiconMap.put("FreqsAntenna",freqsAntenna = new MutableInt(-1));
		lexiconMap.put("MicSelectL",   micSelectL  = new MutableInt(-1));
		lexiconMap.put("MicSelectC",   micSelectC  = new MutableInt(-1));
		lexiconMap.put("MicSelectR",   micSelectR  = new MutableInt(-1));
		lexiconMap.put("ReceiverSelL", receiverSelL = new MutableInt(-1));
		lexiconMap.put("ReceiverSelC", receiverSelC = new MutableInt(-1));
		lexiconMap.put("ReceiverSelR", receiverSelR = new MutableInt(-1));
		lexiconMap.put("AcpPwrBits",  acpPwrBits = new MutableInt(-1));
		lexiconMap.put("LcpPttCp",      lcpPttCp = new MutableInt(-1));
		lexiconMap.put("LcpPttFo",      lcpPttFo = new MutableInt(-1));
		lexiconMap.put("VhfLDirSw",    vhfLDirSw = new MutableInt(-1));
		lexiconMap.put("ObsAudioSw", 	obsAudioSw = new MutableInt(-1));
		lexiconMap.put("SwitchesAudioL", switchesAudioL = new MutableInt(-1));
		lexiconMap.put("SwitchesAudioC", switchesAudioC = new MutableInt(-1));
		lexiconMap.put("SwitchesAudioR", switchesAudioR = new MutableInt(-1));
		lexiconMap.put("IntPhoSwServ", intPhoSwServ = new MutableInt(-1));
		lexiconMap.put("IntPhoSwCargo", intPhoSwCargo = new MutableInt(-1));				
	}

}
