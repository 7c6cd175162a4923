// Quiz server replacement: a small stand-in, written for this project, for the quiz server that
// the app talks to (base URL + <method>.php) and that can't be had here. It keeps its questions,
// ratings, high scores and error reports in memory, seeded from questions.tsv beside it.
//
//   java stubs/quizserver/QuizServer.java [PORT] [DATA_FILE]
//
// then start the app with -Dquiz.api.url=http://127.0.0.1:PORT/ . Tests start it on a free port
// with new QuizServer(dataFile).start(0).
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class QuizServer {

	static class Question {
		int id;
		String question;
		double lat;
		double lng;
		String countryName;
		String countryCode;
		String category;
		int answered;
		int answeredCorrectly;
		String fact;
		String[] answers = new String[3]; // the correct one first

		boolean complete() {
			for (String a : answers) {
				if (a == null || a.trim().isEmpty()) {
					return false;
				}
			}
			return true;
		}
	}

	static class HighScore {
		int quiz;
		int points;
		String name;
		String userId;
		String date;
	}

	private final List<Question> questions = new ArrayList<>();
	private final List<HighScore> scores = new ArrayList<>();
	private final List<String> ratings = new ArrayList<>();
	private final List<Map<String, String>> reports = new ArrayList<>();
	private final Random random = new Random();
	private HttpServer server;

	public QuizServer(Path dataFile) throws IOException {
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			Question q = new Question();
			q.id = Integer.parseInt(f[0]);
			q.question = f[1];
			q.lat = Double.parseDouble(f[2]);
			q.lng = Double.parseDouble(f[3]);
			q.countryName = f[4];
			q.countryCode = f[5];
			q.category = f[6];
			q.answered = Integer.parseInt(f[7]);
			q.answeredCorrectly = Integer.parseInt(f[8]);
			q.fact = f[9];
			q.answers = new String[] {f[10], f[11], f[12]};
			questions.add(q);
		}
	}

	/** Listens on 127.0.0.1 at the port (0 for a free one) and returns the port taken. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Ratings as kept, "questionId:rating" each. */
	public synchronized List<String> ratings() {
		return new ArrayList<>(ratings);
	}

	/** Error reports as kept, each with its type, desc and data. */
	public synchronized List<Map<String, String>> reports() {
		return new ArrayList<>(reports);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> p = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), p);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);

		String reply;
		int status = 200;
		try {
			reply = p.containsKey("app") && p.containsKey("appExt") ? answer(method, p) : "<access/>";
		} catch (RuntimeException e) {
			reply = "<error_report/>";
			status = 400;
		}
		if (reply == null) {
			reply = "Not found: " + method;
			status = 404;
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			into.put(key, value);
		}
	}

	private synchronized String answer(String method, Map<String, String> p) {
		switch (method) {
			case "selectnearestquestion.php":
				return nearest(p);
			case "selectrandomquestions.php":
				return randomQuestions(p);
			case "insertquestion.php":
				insertQuestion(p);
				return "<question_added/>";
			case "updateansweredquestionlist.php":
				updateAnswered(p.getOrDefault("list", ""));
				return "<questions_answered/>";
			case "insertrating.php":
				ratings.add(Integer.parseInt(p.get("qid")) + ":" + Integer.parseInt(p.get("rating")));
				return "<question_rating/>";
			case "inserthighscore.php":
				insertHighScore(p);
				return "<score_added/>";
			case "selecthighscore.php":
				return highScores(p, false);
			case "selecthighscore_personal.php":
				return highScores(p, true);
			case "reporterror.php":
				Map<String, String> report = new HashMap<>();
				for (String key : new String[] {"type", "desc", "data"}) {
					report.put(key, p.getOrDefault(key, ""));
				}
				reports.add(report);
				System.err.println("QuizServer: error report: " + report);
				return "<error_report/>";
			default:
				return null;
		}
	}

	private List<Question> served() {
		List<Question> list = new ArrayList<>();
		for (Question q : questions) {
			if (q.complete()) {
				list.add(q);
			}
		}
		return list;
	}

	private String nearest(Map<String, String> p) {
		final double lat = Double.parseDouble(p.get("lat"));
		final double lng = Double.parseDouble(p.get("lng"));
		List<Question> list = served();
		list.sort(Comparator.comparingDouble(q -> distanceKm(lat, lng, q.lat, q.lng)));
		StringBuilder sb = new StringBuilder("<markers>");
		for (Question q : list.subList(0, Math.min(count(p), list.size()))) {
			question(sb, "nearestquestion", q, " distance=\"" + String.format(java.util.Locale.US, "%.3f", distanceKm(lat, lng, q.lat, q.lng)) + "\"");
		}
		return sb.append("</markers>").toString();
	}

	private String randomQuestions(Map<String, String> p) {
		String cc = p.getOrDefault("cc", "");
		List<Question> all = served();
		List<Question> list = new ArrayList<>();
		for (Question q : all) {
			if (q.countryCode.equalsIgnoreCase(cc)) {
				list.add(q);
			}
		}
		if (list.isEmpty()) {
			list = all;
		}
		Collections.shuffle(list, random);
		StringBuilder sb = new StringBuilder("<markers>");
		for (Question q : list.subList(0, Math.min(count(p), list.size()))) {
			question(sb, "randomquestion", q, "");
		}
		return sb.append("</markers>").toString();
	}

	private static int count(Map<String, String> p) {
		return Math.max(0, Integer.parseInt(p.getOrDefault("n", "5")));
	}

	private void question(StringBuilder sb, String tag, Question q, String extra) {
		sb.append('<').append(tag)
				.append(" questionId=\"").append(q.id)
				.append("\" question=\"").append(escape(q.question))
				.append("\" lat=\"").append(q.lat)
				.append("\" lng=\"").append(q.lng)
				.append("\" countryName=\"").append(escape(q.countryName))
				.append("\" countryCode=\"").append(escape(q.countryCode))
				.append("\" categoryName=\"").append(escape(q.category))
				.append("\" answered=\"").append(q.answered)
				.append("\" answeredCorrectly=\"").append(q.answeredCorrectly)
				.append("\" fact=\"").append(escape(q.fact))
				.append('"').append(extra).append('>');
		List<Integer> order = new ArrayList<>(List.of(0, 1, 2));
		Collections.shuffle(order);
		for (int i : order) {
			sb.append("<answer id=\"").append(q.id * 10 + i)
					.append("\" correct=\"").append(i == 0 ? 1 : 0)
					.append("\" text=\"").append(escape(q.answers[i])).append("\"/>");
		}
		sb.append("</").append(tag).append('>');
	}

	private void insertQuestion(Map<String, String> p) {
		Question q = new Question();
		int max = 0;
		for (Question other : questions) {
			max = Math.max(max, other.id);
		}
		q.id = max + 1;
		q.question = p.getOrDefault("q", "");
		q.lat = Double.parseDouble(p.get("lat"));
		q.lng = Double.parseDouble(p.get("lng"));
		q.countryCode = p.getOrDefault("cc", "");
		q.countryName = q.countryCode;
		for (Question other : questions) {
			if (other.countryCode.equalsIgnoreCase(q.countryCode)) {
				q.countryName = other.countryName;
				break;
			}
		}
		q.category = p.getOrDefault("loc", "");
		q.fact = p.getOrDefault("fact", "");
		q.answers = new String[] {p.get("ca"), p.get("wa1"), p.get("wa2")};
		questions.add(q);
	}

	private void updateAnswered(String list) {
		for (String entry : list.split(",")) {
			String[] parts = entry.split("_");
			if (parts.length != 2) {
				continue;
			}
			int id = Integer.parseInt(parts[0]);
			for (Question q : questions) {
				if (q.id == id) {
					q.answered++;
					if (parts[1].equals("1")) {
						q.answeredCorrectly++;
					}
				}
			}
		}
	}

	private void insertHighScore(Map<String, String> p) {
		HighScore s = new HighScore();
		s.quiz = Integer.parseInt(p.get("q"));
		s.points = Integer.parseInt(p.get("p"));
		s.name = p.getOrDefault("name", "");
		s.userId = p.getOrDefault("id", "");
		s.date = LocalDate.now().toString();
		scores.add(s);
	}

	private String highScores(Map<String, String> p, boolean personal) {
		int quiz = Integer.parseInt(p.get("q"));
		int first = Integer.parseInt(p.getOrDefault("f", "0"));
		String userId = p.getOrDefault("id", "");
		List<HighScore> list = new ArrayList<>();
		for (HighScore s : scores) {
			if (s.quiz == quiz && (!personal || (!userId.isEmpty() && s.userId.equals(userId)))) {
				list.add(s);
			}
		}
		list.sort(Comparator.comparingInt((HighScore s) -> s.points).reversed());
		StringBuilder sb = new StringBuilder("<highscores>");
		for (int i = first; i < Math.min(first + count(p), list.size()); i++) {
			HighScore s = list.get(i);
			sb.append("<score userName=\"").append(escape(s.name))
					.append("\" points=\"").append(s.points)
					.append("\" date=\"").append(s.date)
					.append("\" me=\"").append(!userId.isEmpty() && s.userId.equals(userId))
					.append("\"/>");
		}
		return sb.append("</highscores>").toString();
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/quizserver/questions.tsv");
		int taken = new QuizServer(data).start(port);
		System.out.println("Quiz server replacement on http://127.0.0.1:" + taken + "/");
	}
}
