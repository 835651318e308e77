// Stand-in for the flight simulator's main server and for the MCDU broker: a line server on
// 127.0.0.1. To each client, one at a time, it sends the lines of FILE, then each line typed on
// standard input, and prints each line the client sends; a client's "exit" closes that connection.
//   java stubs/LineServer.java PORT [FILE]
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

public class LineServer {

	static volatile PrintWriter client;

	public static void main(String[] args) throws IOException {
		Thread typed = new Thread(() -> {
			BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
			try {
				String line;
				while ((line = console.readLine()) != null) {
					PrintWriter out = client;
					if (out != null) out.println(line);
					else System.out.println("LineServer: no client, not sent: " + line);
				}
			} catch (IOException e) {
				System.out.println("LineServer: " + e);
			}
		});
		typed.setDaemon(true);
		typed.start();
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress())) {
			System.out.println("LineServer: listening on 127.0.0.1:" + args[0]);
			while (true) {
				try (Socket socket = server.accept()) {
					System.out.println("LineServer: client connected");
					PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
					if (args.length > 1) {
						for (String line : Files.readAllLines(Path.of(args[1]))) out.println(line);
					}
					client = out;
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					String line;
					while ((line = in.readLine()) != null) {
						System.out.println(line);
						if (line.equals("exit")) break;
					}
					System.out.println("LineServer: client gone");
				} catch (IOException e) {
					System.out.println("LineServer: " + e);
				}
				client = null;
			}
		}
	}
}
