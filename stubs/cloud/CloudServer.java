// Stand-in for the fitness cloud server that the API library's queriers call (an outside server
// that can't be had): a small working replacement, JDK only. It keeps accounts, sessions,
// profiles, photos, goals, workouts and sync flags in memory and answers every script from them,
// routed on the script name (last path segment) whatever the host or prefix. The SG relay
// scripts are a plain relay that queues frames between the phone and a machine.
// Run from the project root: java stubs/cloud/CloudServer.java [data dir, default stubs/cloud]
// It serves HTTPS on 127.0.0.1:443 with keystore.p12 (password changeit) from that dir.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudServer {

	static Path dir = Paths.get("stubs/cloud");

	static class Account {
		Map<String, String> profile = new LinkedHashMap<>();
		Map<String, String> goal = new LinkedHashMap<>();
		TreeMap<String, String> weights = new TreeMap<>(); // date -> body weight
		byte[] photo = new byte[0];
	}

	// One workout record; strength records keep their sets.
	static class Rec {
		String id, account;
		boolean strength, synced;
		Map<String, String> f = new LinkedHashMap<>();
		List<Map<String, String>> sets = new ArrayList<>();
	}

	static final Map<String, Account> accounts = new HashMap<>();
	static final Map<String, String> sessions = new HashMap<>(); // PHPSESSID -> account
	static final List<Rec> records = new ArrayList<>();
	static final Map<String, String> relaySN = new HashMap<>(); // PHPSESSID -> machine serial
	static final Map<String, Deque<String>> toMachine = new HashMap<>(), toPhone = new HashMap<>();
	static int nextId = 1;

	public static void main(String[] args) throws Exception {
		if (args.length > 0)
			dir = Paths.get(args[0]);
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(dir.resolve("keystore.p12"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", CloudServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("cloud stand-in on https://127.0.0.1:443, data in " + dir.toAbsolutePath());
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String script = path.substring(path.lastIndexOf('/') + 1);
			String body = text(ex.getRequestBody().readAllBytes()).trim();
			Map<String, Object> req = new HashMap<>();
			if (body.startsWith("{"))
				req = map(new Json(body).value());
			String query = ex.getRequestURI().getRawQuery();
			if (query != null)
				for (String kv : query.split("&"))
					req.put(kv.split("=", 2)[0], URLDecoder.decode(kv.split("=", 2)[1], StandardCharsets.UTF_8));
			String sid = null;
			for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
				for (String part : c.split(";"))
					if (part.trim().startsWith("PHPSESSID="))
						sid = part.trim().substring(10);
			String[] cookie = new String[1];
			Object reply;
			synchronized (CloudServer.class) {
				reply = route(script, req, sid, cookie);
			}
			System.out.println(script + " " + (body.length() > 300 ? body.substring(0, 300) + "..." : body));
			byte[] out;
			String type = "application/json; charset=utf-8";
			if (reply instanceof byte[]) {
				out = (byte[]) reply;
				type = "image/jpeg";
			} else if (reply instanceof String) {
				out = ((String) reply).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else
				out = json(reply).getBytes(StandardCharsets.UTF_8);
			if (cookie[0] != null)
				ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + cookie[0] + "; path=/");
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			if (out.length > 0)
				ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	// Bodies are UTF-8, but most queriers send ISO-8859-1 (StringEntity's default).
	static String text(byte[] b) {
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, StandardCharsets.ISO_8859_1);
		}
	}

	static Object route(String script, Map<String, Object> req, String sid, String[] cookie) throws Exception {
		switch (script) {
			case "Login.php": {
				Account a = accounts.get(s(req, "account"));
				if (a == null || !a.profile.get("password").equals(s(req, "pw")))
					return status(0);
				cookie[0] = login(s(req, "account"));
				Map<String, Object> r = status(1);
				r.putAll(a.profile);
				r.put("goal_type", a.goal.get("goal_type"));
				return r;
			}
			case "singup.php": {
				if (accounts.containsKey(s(req, "account")))
					return status(2);
				Account a = new Account();
				a.profile.put("account", s(req, "account"));
				a.profile.put("password", s(req, "pw"));
				setProfile(a, req);
				a.goal.putAll(Map.of("goal_species", "0", "goal_type", "0", "goal_type_s", "3", "goal_calories", "0",
						"goal_duration", "0:0", "goal_distance", "0", "goal_heft", "0"));
				accounts.put(s(req, "account"), a);
				cookie[0] = login(s(req, "account"));
				return status(1);
			}
			case "checkemail.php":
				return status(accounts.containsKey(s(req, "account")) ? 1 : 0);
			case "forgetpw.php": {
				Account a = accounts.get(s(req, "email"));
				if (a != null)
					System.out.println("password reminder for " + s(req, "email") + ": " + a.profile.get("password"));
				return status(a == null ? 0 : 1);
			}
			case "Get_About.php":
				return page("about.html");
			case "Get_policy.php":
				return page("policy.html");
			case "Get_TermsofService.php":
				return page("terms.html");
			case "Get_AHA.php":
				return page("aha.html");
			case "Get_Cardio_workout.php":
				return catalogue("cardio.txt");
			case "Get_Strength_workout.php":
				return catalogue("strength.txt");
			case "Get_outdoorWorkoutList.php":
				return catalogue("outdoor.txt");
			case "tracker.php": { // the page an outdoor record's tracker URL opens
				Rec r = find(s(req, "id"), null);
				return "<html><body><h3>Route</h3><p>[longitude,latitude]: " + (r == null ? "" : r.f.get("tracker")) + "</p></body></html>";
			}
			case "SG_relay.php": { // the machine's side of the relay: {sn, data?} -> next frame for it
				if (!s(req, "data").isEmpty())
					queue(toPhone, s(req, "sn")).add(s(req, "data"));
				Map<String, Object> r = status(1);
				r.put("data", Objects.requireNonNullElse(queue(toMachine, s(req, "sn")).poll(), ""));
				return r;
			}
		}
		String account = sid == null ? null : sessions.get(sid);
		Account a = account == null ? null : accounts.get(account);
		if (a == null) {
			Map<String, Object> r = status(0);
			r.put("message", "not logged in");
			return script.equals("Get_userimg.php") ? new byte[0] : r;
		}
		switch (script) {
			case "check_session.php":
				return status(1);
			case "Logout.php":
				sessions.remove(sid);
				return status(1);
			case "Delete_User.php":
				accounts.remove(account);
				sessions.values().removeIf(account::equals);
				records.removeIf(r -> r.account.equals(account));
				return status(1);
			case "Get_userprofile.php": {
				Map<String, Object> r = status(1);
				r.putAll(a.profile);
				return r;
			}
			case "Update_userprofile.php":
				a.profile.put("password", s(req, "pw"));
				setProfile(a, req);
				return status(1);
			case "Update_userimg.php":
				a.photo = Base64.getMimeDecoder().decode(s(req, "image"));
				return status(1);
			case "Get_userimg.php":
				return a.photo;
			case "Get_Goal.php": {
				Map<String, Object> r = status(1);
				r.putAll(a.goal);
				return r;
			}
			case "Set_Goal.php":
				for (String k : new String[] {"goal_species", "goal_type", "goal_type_s", "goal_calories", "goal_duration", "goal_distance"})
					a.goal.put(k, s(req, k));
				a.goal.put("goal_heft", s(req, "heft"));
				return status(1);
			case "Add_Cardiodata.php":
			case "Add_outdoor_Cardiodata.php":
				for (Object o : list(req.get("Cardioinfo"))) {
					Rec r = add(account, false, req);
					for (String k : new String[] {"distance", "calories", "g_energy", "m_energy", "speed", "avg_hr", "stroke", "spm", "floors"})
						r.f.put(k, "0");
					r.f.put("tracker", "");
					map(o).forEach((k, v) -> r.f.put(k, str(v)));
				}
				return status(1);
			case "Update_Cardiodata.php": {
				Map<String, Object> info = map(req.get("Cardioinfo"));
				Rec r = find(s(info, "id"), account);
				if (r == null || r.strength)
					return status(0);
				info.forEach((k, v) -> r.f.put(k, str(v)));
				return status(1);
			}
			case "Add_Strengthdata.php": {
				Rec r = s(req, "id").isEmpty() ? add(account, true, req) : find(s(req, "id"), account);
				if (r == null || !r.strength)
					return status(0);
				r.f.put("units", s(req, "units"));
				r.f.put("outdoor", s(req, "outdoor"));
				Map<String, Object> info = map(list(req.get("Strengthinfo")).get(0));
				for (String k : new String[] {"date", "time", "workout"})
					r.f.put(k, s(info, k));
				r.sets.clear();
				for (Object o : list(info.get("setinfo"))) {
					Map<String, String> set = new LinkedHashMap<>(Map.of("duration", ""));
					map(o).forEach((k, v) -> set.put(k, str(v)));
					r.sets.add(set);
				}
				return status(1);
			}
			case "Get_Cardio_listdata.php":
				return listReply("Cardioinfo", mine(account, false, req), CloudServer::cardioItem);
			case "Get_Strength_listdata.php":
				return listReply("Strengthinfo", mine(account, true, req), CloudServer::strengthItem);
			case "Get_Cardio_listnum.php":
			case "Get_Strength_listnum.php": {
				Map<String, Object> r = status(1);
				r.put("num", String.valueOf(mine(account, script.contains("Strength"), req).size()));
				return r;
			}
			case "Get_Cardio_sumdata.php": {
				List<Rec> l = mine(account, false, req);
				Map<String, Object> r = status(1);
				for (String k : new String[] {"calories", "distance", "g_energy", "m_energy"})
					r.put(k, num(sum(l, k)));
				r.put("speed", num(avg(l, "speed")));
				r.put("avg_hr", num(avg(l, "avg_hr")));
				long secs = 0;
				for (Rec x : l)
					secs += seconds(x.f.get("duration"));
				r.put("duration", String.format("%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
				return r;
			}
			case "Get_Strength_sumdata.php": {
				List<Rec> l = mine(account, true, req);
				double heft = 0;
				for (Rec x : l)
					heft += heft(x);
				Map<String, Object> r = status(1);
				r.put("heft", num(heft));
				r.put("number", String.valueOf(l.size()));
				return r;
			}
			case "Get_Strength_data.php": {
				Rec x = find(s(req, "id"), account);
				if (x == null || !x.strength)
					return status(0);
				Map<String, Object> r = status(1);
				r.put("Strengthinfo", Map.of("setinfo", x.sets));
				return r;
			}
			case "Get_Cardio_datedata.php":
			case "Get_Strength_datedata.php":
			case "Get_bodyweight_data.php":
				period(req);
				return chart(script, a, mine(account, script.contains("Strength"), req), req);
			case "Get_Syncdata.php": {
				List<Rec> l = new ArrayList<>();
				for (Rec x : records)
					if (x.account.equals(account) && !x.synced)
						l.add(x);
				Map<String, Object> r = listReply("Cardioinfo", filter(l, false), CloudServer::cardioItem);
				r.put("Strengthinfo", listReply("Strengthinfo", filter(l, true), CloudServer::strengthItem).get("Strengthinfo"));
				return r;
			}
			case "Update_Syncdata.php":
				for (Rec x : records)
					if (x.account.equals(account))
						x.synced = true;
				return status(1);
			case "Get_user_gameranklist.php":
			case "Get_user_ranktotal.php":
				return ranking(script, account, req);
			case "registe_sn.php":
				relaySN.put(sid, s(req, "sn"));
				return status(1);
			case "unregiste_sn.php":
				relaySN.remove(sid);
				return status(1);
			case "SendcmdtoSG.php": {
				String sn = relaySN.get(sid);
				if (sn == null)
					return status(0);
				Map<String, Object> r = status(1);
				if (req.containsKey("data"))
					queue(toMachine, sn).add(s(req, "data"));
				else
					r.put("data", Objects.requireNonNullElse(queue(toPhone, sn).poll(), ""));
				return r;
			}
			case "get_mac_connect_mode.php": {
				Map<String, Object> r = status(1);
				r.put("type", 0); // 0: the phone starts with the user-start frame 0x24
				return r;
			}
		}
		Map<String, Object> r = status(0);
		r.put("message", "unknown script " + script);
		return r;
	}

	static String login(String account) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, account);
		return sid;
	}

	static void setProfile(Account a, Map<String, Object> req) {
		for (String k : new String[] {"firstname", "lastname", "birthday", "gender", "units", "height", "weight"})
			a.profile.put(k, s(req, k));
		a.weights.put(LocalDate.now().toString(), s(req, "weight"));
	}

	static Rec add(String account, boolean strength, Map<String, Object> req) {
		Rec r = new Rec();
		r.id = String.valueOf(nextId++);
		r.account = account;
		r.strength = strength;
		r.f.put("units", s(req, "units"));
		r.f.put("outdoor", s(req, "outdoor"));
		records.add(r);
		return r;
	}

	static Rec find(String id, String account) {
		for (Rec r : records)
			if (r.id.equals(id) && (account == null || r.account.equals(account)))
				return r;
		return null;
	}

	// The account's cardio or strength records of the asked workout ("0" or none: all) and dates.
	static List<Rec> mine(String account, boolean strength, Map<String, Object> req) {
		String w = s(req, "workout"), from = s(req, "start_date"), to = s(req, "stop_date");
		List<Rec> l = new ArrayList<>();
		for (Rec r : records)
			if (r.account.equals(account) && r.strength == strength && (w.isEmpty() || w.equals("0") || w.equals(r.f.get("workout")))
					&& (from.isEmpty() || r.f.get("date").compareTo(from) >= 0) && (to.isEmpty() || r.f.get("date").compareTo(to) <= 0))
				l.add(r);
		l.sort(Comparator.comparing((Rec r) -> r.f.get("date") + r.f.get("time")));
		return l;
	}

	// The result and weight pages send their dates only with during type 0 (custom); 1-5 are today, this
	// week (from Sunday), this month, this year and the last ten years.
	static void period(Map<String, Object> req) {
		int during = Integer.parseInt(s(req, "during_type")) - 1;
		LocalDate d = LocalDate.now(), year = d.withDayOfYear(1), yearEnd = year.plusYears(1).minusDays(1);
		if (during < 0 || during > 4)
			return;
		LocalDate from = new LocalDate[] {d, d.minusDays(d.getDayOfWeek().getValue() % 7), d.withDayOfMonth(1), year, year.minusYears(9)}[during];
		req.put("start_date", from.toString());
		req.put("stop_date", new LocalDate[] {d, from.plusDays(6), d.withDayOfMonth(d.lengthOfMonth()), yearEnd, yearEnd}[during].toString());
	}

	static List<Rec> filter(List<Rec> l, boolean strength) {
		List<Rec> out = new ArrayList<>();
		for (Rec r : l)
			if (r.strength == strength)
				out.add(r);
		return out;
	}

	static Map<String, Object> listReply(String key, List<Rec> l, Function<Rec, Map<String, Object>> item) {
		List<Object> out = new ArrayList<>();
		for (Rec r : l)
			out.add(item.apply(r));
		Map<String, Object> reply = status(1);
		reply.put(key, out);
		return reply;
	}

	static Map<String, Object> cardioItem(Rec r) {
		Map<String, Object> m = new LinkedHashMap<>(r.f);
		m.put("id", r.id);
		m.put("img", "");
		m.put("tracker", r.f.get("tracker").isEmpty() ? "" : "https://cloud.example/SAWELLPlus/tracker.php?id=" + r.id);
		return m;
	}

	static Map<String, Object> strengthItem(Rec r) {
		Map<String, Object> m = new LinkedHashMap<>(r.f);
		m.put("id", r.id);
		m.put("set", String.valueOf(r.sets.size()));
		m.put("weight", num(heft(r))); // the weight lifted, as the edit page totals it
		m.put("img", "");
		return m;
	}

	static double heft(Rec r) {
		double h = 0;
		for (Map<String, String> set : r.sets)
			h += Double.parseDouble(set.get("weight")) * Double.parseDouble(set.get("reps"));
		return h;
	}

	static double sum(List<Rec> l, String k) {
		double t = 0;
		for (Rec r : l)
			t += Double.parseDouble(r.f.get(k));
		return t;
	}

	static double avg(List<Rec> l, String k) {
		return l.isEmpty() ? 0 : sum(l, k) / l.size();
	}

	static long seconds(String d) {
		long t = 0;
		for (String p : d.split(":"))
			t = t * 60 + Long.parseLong(p.trim());
		return t;
	}

	// Charts: one bucket per hour (today or a one-day range), day (week, month, up to 31 days),
	// month (year, up to a year) or year over the asked range, indoor and outdoor apart.
	static Map<String, Object> chart(String script, Account a, List<Rec> l, Map<String, Object> req) {
		int during = Integer.parseInt(s(req, "during_type")), query = s(req, "query_type").isEmpty() ? 0 : Integer.parseInt(s(req, "query_type"));
		LocalDate from = date(s(req, "start_date")), to = date(s(req, "stop_date"));
		long days = ChronoUnit.DAYS.between(from, to);
		boolean weight = script.contains("bodyweight"), kwh = query == 3 && (during > 2 || days >= 7);
		int mode = during == 1 || (during == 0 && days == 0) ? 0 : during == 2 || during == 3 || (during == 0 && days <= 31) ? 1
				: during == 4 || (during == 0 && days <= 366) ? 2 : 3;
		if (weight && mode == 0)
			mode = 1;
		List<String> keys = new ArrayList<>(), labels = new ArrayList<>();
		if (mode == 0)
			for (int h = 0; h < 24; h++) {
				keys.add(String.format("%02d", h));
				labels.add(String.valueOf(h));
			}
		else
			for (LocalDate d = mode == 2 ? from.withDayOfMonth(1) : mode == 3 ? from.withDayOfYear(1) : from; !d.isAfter(to); d = mode == 1 ? d.plusDays(1) : mode == 2 ? d.plusMonths(1) : d.plusYears(1)) {
				keys.add(key(mode, d.toString(), "00"));
				labels.add(mode == 1 ? String.format(during == 3 ? "%02d:%02d" : "%02d/%02d", d.getMonthValue(), d.getDayOfMonth())
						: mode == 2 ? String.valueOf(d.getMonthValue()) : String.valueOf(d.getYear()));
			}
		List<Object> out = new ArrayList<>();
		Map<String, Object> reply = status(1);
		for (int i = 0; i < keys.size(); i++) {
			Map<String, Object> item = new LinkedHashMap<>();
			if (weight) {
				String w = "0";
				for (Map.Entry<String, String> e : a.weights.subMap(from.toString(), true, to.toString(), true).entrySet())
					if (key(mode, e.getKey(), "00").equals(keys.get(i)))
						w = e.getValue();
				item.put("date", labels.get(i));
				item.put("weight", w);
			} else {
				List<Rec> in = new ArrayList<>(), outdoor = new ArrayList<>();
				for (Rec r : l)
					if (key(mode, r.f.get("date"), r.f.get("time")).equals(keys.get(i)))
						(r.f.get("outdoor").equals("1") ? outdoor : in).add(r);
				item.put("during", labels.get(i));
				item.put("indoor", value(script, query, in, kwh));
				item.put("outdoor", value(script, query, outdoor, kwh));
			}
			out.add(item);
		}
		if (!weight)
			reply.put("total", value(script, query, l, kwh));
		reply.put(weight ? "BodyWeightinfo" : script.contains("Strength") ? "Strengthinfo" : "Cardioinfo", out);
		return reply;
	}

	static String key(int mode, String date, String time) {
		return mode == 0 ? time.substring(0, 2) : mode == 1 ? date : mode == 2 ? date.substring(0, 7) : date.substring(0, 4);
	}

	// Cardio query types: 0 time "H:MM", 1 distance, 2 calories, 3 green energy (Wh; kWh for a
	// week or more and from this month on, as the page's unit says), 4 mechanical energy (sums),
	// 5 speed, 6 heart rate (averages). Strength: lifted weight.
	static String value(String script, int query, List<Rec> l, boolean kwh) {
		if (script.contains("Strength")) {
			double h = 0;
			for (Rec r : l)
				h += heft(r);
			return num(h);
		}
		if (query == 0) {
			long secs = 0;
			for (Rec r : l)
				secs += seconds(r.f.get("duration"));
			return String.format("%d:%02d", secs / 3600, secs / 60 % 60);
		}
		String k = new String[] {"", "distance", "calories", "g_energy", "m_energy", "speed", "avg_hr"}[query];
		return num((query >= 5 ? avg(l, k) : sum(l, k)) / (kwh ? 1000 : 1));
	}

	// Games are everyone's cardio records grouped by workout and date, ranked by distance.
	static Map<String, Object> ranking(String script, String account, Map<String, Object> req) {
		Map<String, List<Rec>> games = new HashMap<>();
		for (Rec r : records)
			if (!r.strength)
				games.computeIfAbsent(r.f.get("workout") + " " + r.f.get("date"), k -> new ArrayList<>()).add(r);
		String from = s(req, "start_date"), to = s(req, "stop_date");
		List<Object> list = new ArrayList<>();
		TreeMap<Integer, Integer> times = new TreeMap<>();
		for (Rec r : records) {
			if (r.strength || !r.account.equals(account))
				continue;
			List<Rec> game = games.get(r.f.get("workout") + " " + r.f.get("date"));
			int rank = 1, gameId = Integer.MAX_VALUE;
			double best = 0, mine = Double.parseDouble(r.f.get("distance"));
			for (Rec o : game) {
				double d = Double.parseDouble(o.f.get("distance"));
				if (d > mine)
					rank++;
				best = Math.max(best, d);
				gameId = Math.min(gameId, Integer.parseInt(o.id));
			}
			times.merge(rank, 1, Integer::sum);
			if (r.f.get("date").compareTo(from) < 0 || r.f.get("date").compareTo(to) > 0)
				continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", Integer.parseInt(r.id));
			m.put("date", r.f.get("date"));
			m.put("time", r.f.get("time"));
			m.put("game_id", gameId);
			m.put("rank", rank);
			m.put("game_name", workoutName(r.f.get("workout")) + " " + r.f.get("date"));
			m.put("goal_type", 2);
			m.put("goal_val", num(best));
			m.put("club_name", r.f.get("outdoor").equals("1") ? "Outdoor club" : "Indoor club");
			m.put("img", "");
			list.add(m);
		}
		Map<String, Object> reply = status(1);
		if (script.contains("ranktotal")) {
			List<Object> total = new ArrayList<>();
			times.forEach((rank, n) -> total.add(Map.of("rank", rank, "times", n)));
			reply.put("ranktotal", total);
		} else
			reply.put("Cardioinfo", list);
		return reply;
	}

	static String workoutName(String id) {
		for (String file : new String[] {"cardio.txt", "outdoor.txt"})
			for (Object o : list(catalogue(file).get("workout_info")))
				if (map(o).get("id").equals(id))
					return (String) map(o).get("name");
		return id;
	}

	static String page(String file) throws Exception {
		return Files.readString(dir.resolve("data").resolve(file)).trim();
	}

	static Map<String, Object> catalogue(String file) {
		List<Object> l = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(dir.resolve("data").resolve(file)))
				if (!line.isBlank() && !line.startsWith("#")) {
					String[] p = line.split("\\|", 3);
					l.add(Map.of("id", p[0], "format", Integer.parseInt(p[1]), "name", p[2]));
				}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Map<String, Object> reply = status(1);
		reply.put("workout_info", l);
		return reply;
	}

	static Deque<String> queue(Map<String, Deque<String>> m, String sn) {
		return m.computeIfAbsent(sn, k -> new ArrayDeque<>());
	}

	static Map<String, Object> status(int s) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", s);
		return m;
	}

	static LocalDate date(String s) { // lenient: "2018-02-31" is 3 March
		String[] p = s.split("-");
		return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), 1).plusDays(Integer.parseInt(p[2]) - 1);
	}

	static String s(Map<String, Object> m, String k) {
		return m.get(k) == null ? "" : str(m.get(k));
	}

	// Numbers go out as text, integral ones without a fraction ("1", "5.11", "4698").
	static String str(Object v) {
		return v instanceof BigDecimal ? num(((BigDecimal) v).doubleValue()) : String.valueOf(v);
	}

	static String num(double d) {
		return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o == null ? List.of() : (List<Object>) o;
	}

	static String json(Object o) {
		if (o instanceof Map) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			((Map<?, ?>) o).forEach((k, v) -> j.add(json(k) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof List) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			for (Object v : (List<?>) o)
				j.add(json(v));
			return j.toString();
		}
		if (!(o instanceof String))
			return String.valueOf(o);
		StringBuilder b = new StringBuilder("\"");
		for (char c : ((String) o).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	// A small JSON reader: objects to maps, arrays to lists, numbers to BigDecimal.
	static class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				boolean obj = c == '{';
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) == (obj ? '}' : ']'))
					i++;
				else
					do {
						ws();
						if (obj) {
							String k = string();
							ws();
							i++; // ':'
							m.put(k, value());
						} else
							l.add(value());
						ws();
					} while (s.charAt(i++) == ',');
				return obj ? m : l;
			}
			if (c == '"')
				return string();
			int j = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
				i++;
			if (j < i)
				return new BigDecimal(s.substring(j, i));
			for (String w : new String[] {"true", "false", "null"})
				if (s.startsWith(w, i)) {
					i += w.length();
					return w.equals("null") ? null : Boolean.valueOf(w);
				}
			throw new IllegalArgumentException("bad JSON at " + i);
		}

		String string() {
			StringBuilder b = new StringBuilder();
			i++;
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else
						c = "bfnrt".indexOf(c) >= 0 ? "\b\f\n\r\t".charAt("bfnrt".indexOf(c)) : c;
				}
				b.append(c);
			}
			return b.toString();
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}
	}
}
