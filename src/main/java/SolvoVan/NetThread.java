/*
 * Runs the client side of a line-based TCP link: run connects with a one-second timeout, then
 * reads lines until the stream ends or the server sends exit, and routes each line to the audio
 * panel code. Lines beginning with L set which numeric index belongs to a named Lexicon entry.
 * Lines beginning with Q carry a value for an index, and they are matched against the lexicon's
 * current indexes. Connection state is shown in Master.winMain.ConnectSummary. send writes
 * outgoing lines from other threads, and finalJobs closes the link and clears Master.netThread.
 */
package SolvoVan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

class NetThread extends Thread {

    /**
     * Socket and streams stay null until run connects, so finalJobs and send can tell whether
     * there is anything to write to or close.
     */
    private Socket socket = null;
    private BufferedReader in = null;
    private PrintWriter ou = null;
    /**
     * Set when the server sends exit; finalJobs then skips sending exit back.
     */
    private boolean remoteExit;
    private String hostName;
    private int portNumber;
    /**
     * Created fresh at the start of run, so index mappings learned from L lines last only for this
     * connection.
     */
    public Lexicon myLexicon;

    NetThread(String hn, int pn) {
        hostName = hn;
        portNumber = pn;
    }

    @Override
    public void run() {
        myLexicon = new Lexicon();
        Master.winMain.ConnectSummary.setText("Attempting Connection...");
        try {
            SocketAddress sockaddr = new InetSocketAddress(hostName, portNumber);
            socket = new Socket();
            // Waits at most 1000 ms; a timeout arrives as SocketTimeoutException, which is an
            // InterruptedIOException, and is handled by the first catch below.
            socket.connect(sockaddr, 1000);

            // Auto-flush is on, so each println goes out at once without an explicit flush.
            ou = new PrintWriter(socket.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

        } catch (InterruptedIOException iioe) {
            System.out.println("Timeout occurred - killing connection");
            Master.winMain.ConnectSummary.setText("Can't connect to a server at: " + hostName + " on port: " + portNumber);
            // Returning here skips finalJobs, so on a failed connect Master.netThread is not
            // cleared by this thread.
            return;
        } catch (Exception e) {
            System.out.println(e);
            Master.winMain.ConnectSummary.setText("Can't connect to a server at: " + hostName + " on port: " + portNumber);
            return;
        }

        //Connected
        Master.winMain.ConnectSummary.setText("CONNECTED");
        try {
            String received;
            int parseMark = 0;
            char qCategory;
            int qIndex;

            // readLine returns null when the server closes the stream, which ends the loop and
            // leads to finalJobs.
            while ((received = in.readLine()) != null) {
                try {
                    // A line shorter than three characters, including an empty one, throws
                    // StringIndexOutOfBoundsException here; the catch at the bottom prints it and
                    // reading goes on with the next line. For "id=7" the summary shows CONNECTED -
                    // client 7.
                    if (received.substring(0, 3).equals("id=")) {
                        parseMark = received.indexOf('=');
                        String theclient = "- client " + received.substring(parseMark+1);
                        Master.winMain.ConnectSummary.setText("CONNECTED "  + theclient);
                    } else {

                        //----------------------------------------------------------------------
                        // Parse any incoming Q???? -------------------------------------------
                        //----------------------------------------------------------------------
                        if (received.charAt(0) == 'Q') { // if Q

                            parseMark = received.indexOf('=');
                            try {
                                // Q lines are Q, a category letter, an index and =value. For
                                // "Qi12=3" the category is 'i' and the index is parsed from "12".
                                // parseMark then moves past '=' so the value text is "3". A
                                // missing '=' makes indexOf return -1 and substring throw, which
                                // the outer catch absorbs.
                                qIndex = Integer.parseInt(received.substring(2, parseMark));
                                qCategory = received.charAt(1);  // which DataRef
                                parseMark++;
                                if (qCategory == 's') {
                                    if (qIndex == myLexicon.rotSelAudioL.getValue()) {  // L
                                        // For the 's' category the whole received line, not just
                                        // the value, is handed over; the second argument picks
                                        // panel 0, 1 or 2 and the ACP passed with it matches that
                                        // panel.
                                        LineSel.UpdateVol(received, 0, Master.CPTACP);
                                    } else if (qIndex == myLexicon.rotSelAudioR.getValue()) { //R
                                        LineSel.UpdateVol(received, 1, Master.FOACP);
                                    } else if (qIndex == myLexicon.rotSelAudioC.getValue()) { // C
                                        LineSel.UpdateVol(received, 2, Master.OBSACP);
                                    } else if (qIndex == myLexicon.freqsAntenna.getValue()) { // freqs
                                        LineSel.UpdateFreqs(received);
                                    }
                                } else if (qCategory == 'i') {
                                    if (qIndex == myLexicon.micSelectL.getValue()) {  // L
                                        int val = Integer.parseInt(received.substring(parseMark).trim());
                                        MicSel.micDescription(val, 0);
                                    } else if (qIndex == myLexicon.micSelectR.getValue()) { //R
                                        int val = Integer.parseInt(received.substring(parseMark).trim());
                                        MicSel.micDescription(val, 1);
                                    } else if (qIndex == myLexicon.micSelectC.getValue()) { // C
                                        int val = Integer.parseInt(received.substring(parseMark).trim());
                                        MicSel.micDescription(val, 2);
                                    } else if (qIndex == myLexicon.receiverSelL.getValue()) {  // L
                                        int val = Integer.parseInt(received.substring(parseMark).trim());
                                        LineSel.OutSelect(val, 0, Master.CPTACP);
                                    } else if (qIndex == myLexicon.receiverSelR.getValue()) { //R
                                        int val = Integer.parseInt(received.substring(parseMark).trim());
                                        LineSel.OutSelect(val, 1, Master.FOACP);
                                    } else if (qIndex == myLexicon.receiverSelC.getValue()) { // C
                                        int val = Integer.parseInt(received.substring(parseMark).trim());
                                        LineSel.OutSelect(val, 2, Master.OBSACP);
                                    } else if (qIndex == myLexicon.acpPwrBits.getValue()) { // int power
                                        int val = Integer.parseInt(received.substring(parseMark).trim());
                                        ACP.checkFailState(val);
                                    }
                                } else if (qCategory == 'h') {
                                    if (qIndex == myLexicon.lcpPttCp.getValue() || qIndex == myLexicon.lcpPttFo.getValue()) { // L&R PTTs
                                        int val = Integer.parseInt(received.substring(parseMark).trim());
                                        MicSel.PTT(qIndex, val);
                                    } else if (qIndex == myLexicon.vhfLDirSw.getValue()) { // L Direct VHF
                                        int val = Integer.parseInt(received.substring(parseMark).trim());
                                        MicSel.overrideCPT(val);
                                    } else if (qIndex == myLexicon.obsAudioSw.getValue()) {  //OBS Swap
                                        int val = Integer.parseInt(received.substring(parseMark).trim());
                                        MicSel.overrideOBS(val);
                                    } else if (qIndex == myLexicon.switchesAudioL.getValue() || qIndex == myLexicon.switchesAudioC.getValue() || qIndex == myLexicon.switchesAudioR.getValue()) { // L, C & R audio PTTs
                                        int val = Integer.parseInt(received.substring(parseMark).trim());
                                        MicSel.PTT(qIndex, val);
                                    } else if (qIndex == myLexicon.intPhoSwServ.getValue()) { // serv
                                        int val = Integer.parseInt(received.substring(parseMark).trim());
                                        LineSel.servIntEnabled(val);
                                    } else if (qIndex == myLexicon.intPhoSwCargo.getValue()) { // cargo
                                        int val = Integer.parseInt(received.substring(parseMark).trim());
                                        LineSel.cabIntEnabled(val);
                                    }
                                }
                            } catch (NumberFormatException nfe) {
                                // A bad number drops only this line; the read loop continues.
                                nfe.printStackTrace();
                            }
                        } //----------------------------------------------------------------------
                        // Parse any incoming L????() -------------------------------------------
                        //----------------------------------------------------------------------
                        else if (received.charAt(0) == 'L') {
                            parseMark = received.indexOf('(');
                            try {
                                qCategory = received.charAt(1);  // lexicon category
                                // L lines are L, a category letter, an index, a parenthesised part
                                // and =name. For "Lx42(...)=abc" the index is 42 and the name is
                                // abc, so if the map has key abc, that entry gets value 42. Names
                                // not in the map are ignored.
                                qIndex = Integer.parseInt(received.substring(2, parseMark)); //value
                                parseMark = received.indexOf('=') + 1;
                                String var = received.substring(parseMark); //Text Variable
                                if (myLexicon.lexiconMap.containsKey(var)) {
                                    myLexicon.lexiconMap.get(var).setValue(qIndex);
                                }
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                        } else if (received.equals("exit")) {
                            // The flag tells finalJobs the server already ended the session, so no
                            // exit is echoed.
                            remoteExit = true;
                            break;
                        }
                    }
                } catch (StringIndexOutOfBoundsException sioobe) {
                    sioobe.printStackTrace();
                }
            }
        } catch (IOException e) {
        }

        // Reached when the stream ends, when the server sends exit, or when reading fails with
        // IOException.
        finalJobs();
    }

    /**
     * Can run on this thread or on send's caller after a write error. Each close is guarded by a
     * null check, so it also works on a link that never fully opened.
     */
    void finalJobs() {
        try {
            if (!remoteExit && ou != null) {
                ou.println("exit");
                try {
                    // The short pause gives the exit line time to leave before the writer and
                    // socket are closed.
                    sleep(20);
                } catch (InterruptedException e) {
                }
                ou.close();
            }
            if (in != null) {
                in.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // Clearing the shared reference marks that no link is active.
        Master.netThread = null;
    }

    void send(String s) {
        if (ou != null) {
            ou.println(s);
            // checkError flushes and reports whether any write has failed; on failure the session
            // is torn down on the caller's thread.
            if (ou.checkError()) {
                finalJobs();
            }
        }
    }

    void mapLexicon(String s) {
    }
}
