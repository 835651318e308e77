package SolvoVan;

import java.util.HashMap;

/**
 * Named holders for panel values, reachable both as fields and by string key through lexiconMap.
 */
public class Lexicon {

	GolinTeger rotSelAudioL;
	GolinTeger rotSelAudioC;
	GolinTeger rotSelAudioR;
	GolinTeger freqsAntenna;
	GolinTeger micSelectL;
	GolinTeger micSelectC;
	GolinTeger micSelectR;
	GolinTeger receiverSelL;
	GolinTeger receiverSelC;
	GolinTeger receiverSelR;
	GolinTeger acpPwrBits;
	GolinTeger lcpPttCp;
	GolinTeger lcpPttFo;
	GolinTeger vhfLDirSw;
	GolinTeger obsAudioSw;
	GolinTeger switchesAudioL;
	GolinTeger switchesAudioC;
	GolinTeger switchesAudioR;
	GolinTeger intPhoSwServ;
	GolinTeger intPhoSwCargo;	

	
	HashMap<String, GolinTeger> lexiconMap = new HashMap<String, GolinTeger>();
	
	/**
	 * Mutable int box: the map and the field hold the same instance, so a setValue made through a
	 * map lookup is seen through the field too.
	 */
	class GolinTeger{
		int theValue;      
		  
		public GolinTeger(int iStart) {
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
		
		// Each assignment sits inside put so field and map entry are one object. Every value
		// starts at -1, which readers must allow for before the first set.
		lexiconMap.put("RotSelAudioL",rotSelAudioL = new GolinTeger(-1));
		lexiconMap.put("RotSelAudioC",rotSelAudioC = new GolinTeger(-1));
		lexiconMap.put("RotSelAudioR",rotSelAudioR = new GolinTeger(-1));
		lexiconMap.put("FreqsAntenna",freqsAntenna = new GolinTeger(-1));
		lexiconMap.put("MicSelectL",   micSelectL  = new GolinTeger(-1));
		lexiconMap.put("MicSelectC",   micSelectC  = new GolinTeger(-1));
		lexiconMap.put("MicSelectR",   micSelectR  = new GolinTeger(-1));
		lexiconMap.put("ReceiverSelL", receiverSelL = new GolinTeger(-1));
		lexiconMap.put("ReceiverSelC", receiverSelC = new GolinTeger(-1));
		lexiconMap.put("ReceiverSelR", receiverSelR = new GolinTeger(-1));
		lexiconMap.put("AcpPwrBits",  acpPwrBits = new GolinTeger(-1));
		lexiconMap.put("LcpPttCp",      lcpPttCp = new GolinTeger(-1));
		lexiconMap.put("LcpPttFo",      lcpPttFo = new GolinTeger(-1));
		lexiconMap.put("VhfLDirSw",    vhfLDirSw = new GolinTeger(-1));
		lexiconMap.put("ObsAudioSw", 	obsAudioSw = new GolinTeger(-1));
		lexiconMap.put("SwitchesAudioL", switchesAudioL = new GolinTeger(-1));
		lexiconMap.put("SwitchesAudioC", switchesAudioC = new GolinTeger(-1));
		lexiconMap.put("SwitchesAudioR", switchesAudioR = new GolinTeger(-1));
		lexiconMap.put("IntPhoSwServ", intPhoSwServ = new GolinTeger(-1));
		lexiconMap.put("IntPhoSwCargo", intPhoSwCargo = new GolinTeger(-1));				
	}

}
