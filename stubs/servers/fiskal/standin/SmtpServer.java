/*
 * Stand-in for the mail server that co.torrafen.fiskal.jobs.ProcessMailQueueJob sends through
 * (resources smtp_server/smtp_port), for tests on this machine only: a plain SMTP server on
 * localhost. It answers HELO/EHLO, MAIL, RCPT, DATA, RSET, NOOP and QUIT (no STARTTLS, no AUTH) and
 * keeps every message it accepts, as sent (headers and body, dot-stuffing undone).
 */
package fiskal.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmtpServer implements AutoCloseable {

    /** One accepted message. */
    public static class Message {
        public String from;
        public final List<String> to = new ArrayList<>();
        public String data;
    }

    public final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
    private final ServerSocket server;

    public SmtpServer(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "smtp-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                session(socket);
            } catch (IOException e) {
                // closed, or the client went away: wait for the next one
            }
        }
    }

    private void session(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = socket.getOutputStream();
        reply(out, "220 localhost SMTP stand-in");
        Message message = new Message();
        String line;
        while ((line = in.readLine()) != null) {
            String command = line.toUpperCase();
            if (command.startsWith("HELO") || command.startsWith("EHLO")) {
                reply(out, "250 localhost");
            } else if (command.startsWith("MAIL FROM:")) {
                message = new Message();
                message.from = line.substring(10).trim();
                reply(out, "250 OK");
            } else if (command.startsWith("RCPT TO:")) {
                message.to.add(line.substring(8).trim());
                reply(out, "250 OK");
            } else if (command.equals("DATA")) {
                reply(out, "354 End data with <CR><LF>.<CR><LF>");
                StringBuilder data = new StringBuilder();
                while ((line = in.readLine()) != null && !line.equals(".")) {
                    data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                }
                message.data = data.toString();
                messages.add(message);
                reply(out, "250 OK queued");
            } else if (command.equals("QUIT")) {
                reply(out, "221 Bye");
                return;
            } else if (command.equals("RSET") || command.equals("NOOP")) {
                reply(out, "250 OK");
            } else {
                reply(out, "502 Command not implemented");
            }
        }
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
