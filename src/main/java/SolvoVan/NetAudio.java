/*
 * Holds an IP address and port number for a network audio thread; the constructor stores both.
 */
package SolvoVan;

	class NetAudio extends Thread {

		private int portNumber;
		private String ipAddr;
		boolean enabled; 
		String destIPAddr, connectState;		
		 
		
				NetAudio(Radio theRadio, String ip, int port) {
					ipAddr = ip;
					portNumber = port;
	            }
	        
				public class server {
					
			}
				
	
	}
