package SolvoVan;

	/**
	 * Thread holding a network audio address and port.
	 */
	class NetAudio extends Thread {

		private int selSocket;
		private String ipAddr;
		boolean enabled; 
		String destIPAddr, connectState;		
		 
		
				NetAudio(Radio theRadio, String ip, int port) {
					ipAddr = ip;
					selSocket = port;
	            }
	        
				public class server {
					
			}
				
	
	}
