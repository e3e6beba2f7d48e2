/*
 * Replacement, on this machine, for the mail web service that "Forgot Password" posts to (the string
 * resource mail_service_url). It takes the form fields email and password and, where the real service
 * would send the mail, appends it (to, subject, body) to a mailbox file. It answers "success" only when
 * the mail was written, "failure" otherwise.
 * Run: java stubs/mail/MailService.java [port, default 18089] [mailbox, default target/mailbox.txt]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class MailService {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
		final Path mailbox = Paths.get(args.length > 1 ? args[1] : "target/mailbox.txt").toAbsolutePath();
		Files.createDirectories(mailbox.getParent());
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/sendmail", exchange -> {
			Map<String, String> form = new HashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] keyValue = pair.split("=", 2);
				if (keyValue.length == 2) {
					form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
							URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
				}
			}
			String to = form.get("email"), password = form.get("password");
			String answer = "failure";
			if (to != null && !to.isEmpty() && password != null) {
				String mail = "To: " + to + "\nSubject: Your Setting Security password\n\n"
						+ "Your Setting Security password is: " + password + "\n\n";
				try {
					Files.writeString(mailbox, mail, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
					answer = "success";
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		System.out.println("mail service on http://localhost:" + port + "/sendmail, mailbox " + mailbox);
	}
}
