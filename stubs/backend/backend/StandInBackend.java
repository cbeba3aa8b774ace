/*
 * Stand-in for the app's servers (api.backend.example, live.backend.example, quiz.example), which
 * can't be reached here. stubs/hosts points those names at this machine; this server listens there
 * on port 80 and answers every call the app makes (../shared/backend.md) from the plain data file
 * stubs/backend/data.json and from the request: the schedule of the asked date, the show on air
 * now by the clock, votes counted and averaged, favourites kept per device, search over titles,
 * placeholder PNGs for /img/... and placeholder bytes for /video/....
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class StandInBackend {
	public static final String API = "http://api.backend.example";
	private static final String RUNNING = "standin.backend.server";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
	private static final String[] DAY_NAMES = {"", "Dom", "Seg", "Ter", "Qua", "Qui", "Sex", "Sáb"};

	private static StandInBackend instance;

	private final HttpServer server;
	private final Map<String, Object> data;
	private Clock clock = Clock.systemDefaultZone();
	private int errorStatus;
	private String quizQuestion;
	private final Map<Long, Long> pollVotes = new HashMap<Long, Long>();
	private final Map<Long, List<Double>> grades = new HashMap<Long, List<Double>>();
	private final Map<Long, List<Object[]>> ratings = new HashMap<Long, List<Object[]>>();
	private final Map<String, Map<String, Map<String, Object>>> favourites = new HashMap<String, Map<String, Map<String, Object>>>();
	private final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();

	/**
	 * Starts the stand-in afresh from its data file, stopping one that is already running (also
	 * one started by another class loader of this JVM).
	 */
	public static synchronized StandInBackend start() throws IOException {
		Object running = System.getProperties().get(RUNNING);
		if (running instanceof HttpServer) {
			((HttpServer) running).stop(0);
		}
		instance = new StandInBackend();
		System.getProperties().put(RUNNING, instance.server);
		return instance;
	}

	@SuppressWarnings("unchecked")
	private StandInBackend() throws IOException {
		data = (Map<String, Object>) Json.parse(new String(
				Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
		quizQuestion = String.valueOf(map(data.get("quiz")).get("Pergunta"));
		for (Map<String, Object> poll : list("enquetes")) {
			for (Object alternative : (List<?>) poll.get("Alternativas")) {
				pollVotes.put(number(map(alternative).get("Id")), number(map(alternative).get("Votos")));
			}
		}
		for (Map<String, Object> thermometer : list("termometros")) {
			List<Double> notes = new ArrayList<Double>();
			for (Object note : (List<?>) thermometer.get("Notas")) {
				notes.add(((Number) note).doubleValue());
			}
			grades.put(number(thermometer.get("Id")), notes);
		}
		for (Map<String, Object> person : list("personalidades")) {
			List<Object[]> votes = new ArrayList<Object[]>();
			for (Object vote : (List<?>) person.get("Votos")) {
				votes.add(new Object[] {((Number) map(vote).get("Nota")).doubleValue(),
						today().minusDays(number(map(vote).get("DiasAtras")))});
			}
			ratings.put(number(person.get("Id")), votes);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.backend.example"), 80), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	/** Not synchronized: stop waits for a request being answered, which holds the lock. */
	public void stop() {
		server.stop(0);
		System.getProperties().remove(RUNNING);
	}

	/** The clock that decides the date and the show on air (the machine's clock by default). */
	public synchronized void setClock(Clock clock) {
		this.clock = clock;
	}

	/** Makes every API call answer this HTTP status with an error text; 0 answers normally. */
	public synchronized void answerWithError(int status) {
		errorStatus = status;
	}

	/** The quiz's current question id, as /web/polling.txt gives it. */
	public synchronized void setQuizQuestion(String id) {
		quizQuestion = id;
	}

	/** The votes each poll alternative holds now, by alternative id. */
	public synchronized Map<Long, Long> pollVotes() {
		return new HashMap<Long, Long>(pollVotes);
	}

	/** The devices registered for push, by device id: token, version and type. */
	public synchronized Map<String, Map<String, String>> registeredDevices() {
		return new LinkedHashMap<String, Map<String, String>>(devices);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = params(exchange);
		if (path.startsWith("/img/")) {
			reply(exchange, 200, "image/png", png(path));
		} else if (path.startsWith("/video/")) {
			reply(exchange, 200, "video/mp4", video(path));
		} else if (path.equals("/web/polling.txt")) {
			reply(exchange, 200, "text/plain", quizQuestion.getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/web/app/")) {
			reply(exchange, 200, "text/html; charset=utf-8", quizPage(path).getBytes(StandardCharsets.UTF_8));
		} else if (errorStatus != 0) {
			reply(exchange, errorStatus, "text/plain", "Erro do servidor".getBytes(StandardCharsets.UTF_8));
		} else {
			Object answer = answer(path, params);
			if (answer == NOT_FOUND) {
				reply(exchange, 404, "text/plain", ("Não encontrado: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				reply(exchange, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private static final Object NOT_FOUND = new Object();

	private Object answer(String path, Map<String, String> p) {
		switch (path) {
		case "/api/Destaque2T/GetHome2T": {
			Map<String, Object> splash = map(data.get("splash"));
			Map<String, Object> home = new LinkedHashMap<String, Object>();
			home.put("Destaques", highlights());
			home.put("Splash", object("Imagens", Collections.singletonList(object("TipoImagem", 10L, "Url", image(splash.get("Imagem")))),
					"UrlDestino", splash.get("UrlDestino"), "Tempo", splash.get("Tempo")));
			return home;
		}
		case "/api/Destaque2T/GetDestaqueHome":
			return highlights();
		case "/api/Programacao2T/GetDatasPosteriores": {
			List<Object> dates = new ArrayList<Object>();
			for (int i = 0; i < 7; i++) {
				dates.add(object("Data", DATE.format(today().plusDays(i))));
			}
			return dates;
		}
		case "/api/Programacao2T/GetProgramacao":
			return schedule(LocalDate.parse(p.get("dataProgramacao"), DATE), p.get("transmissaoId"), false);
		case "/api/Programa2T/GetProgramaDetalhe":
			return detail(show(number(p.get("programaId"))), p.containsKey("qtdeVideos") ? number(p.get("qtdeVideos")) : 20);
		case "/api/Programa2T/GetProgramasVideo": {
			List<Object> shows = new ArrayList<Object>();
			Map<String, Object> onAir = onAirNow();
			for (Map<String, Object> show : list("programas")) {
				if (!videosOf(show).isEmpty()) {
					shows.add(showItem(show, null, p.get("transmissaoId"), onAir));
				}
			}
			return shows;
		}
		case "/api/BuscaConteudo2T/GetPorTermo":
			return search(p.get("termo"), p.get("ordenacao"));
		case "/api/Transmissoes2T/GetTransmissoes":
			return data.get("transmissoes");
		case "/api/v1/program/live": {
			Map<String, Object> show = onAirNow();
			return object("result", object("_id", show == null ? "" : String.valueOf(show.get("Id")),
					"urlLive", show == null ? "" : liveUrl(show), "urlimg", show == null ? "" : image("programa-" + show.get("Id") + "-aovivo"),
					"isLive", show != null, "tagAdvertising", show == null ? "" : show.get("TagPublicidade")));
		}
		case "/api/Programacao2T/GetProgramacaoSegundaTela":
			return secondScreen(p.get("transmissaoId"));
		case "/api/Enquete2T/GetEnquete": {
			Map<String, Object> poll = byProgramme("enquetes", p.get("programaId"));
			if (poll == null) {
				return null;
			}
			List<Object> alternatives = new ArrayList<Object>();
			for (Object alternative : (List<?>) poll.get("Alternativas")) {
				Map<String, Object> a = map(alternative);
				alternatives.add(object("Id", a.get("Id"), "Descricao", a.get("Descricao"), "Correta", a.get("Correta")));
			}
			return object("Id", poll.get("Id"), "TituloPergunta", poll.get("TituloPergunta"), "ExibeResultado", poll.get("ExibeResultado"),
					"EnviaFoto", poll.get("EnviaFoto"), "Imagens", images("enquete-" + poll.get("Id")), "Alternativas", alternatives);
		}
		case "/api/Enquete2T/PostVotoEnquete": {
			long alternative = number(p.get("alternativaId"));
			if (!pollVotes.containsKey(alternative)) {
				return NOT_FOUND;
			}
			pollVotes.put(alternative, pollVotes.get(alternative) + 1);
			return object("AlternativaId", alternative, "Votos", pollVotes.get(alternative));
		}
		case "/api/Termometro2T/GetTermometro": {
			Map<String, Object> thermometer = byProgramme("termometros", p.get("programaId"));
			return thermometer == null ? null : object("Id", thermometer.get("Id"), "Titulo", thermometer.get("Titulo"), "Quadro", thermometer.get("Quadro"),
					"Media", average(grades.get(number(thermometer.get("Id")))), "Imagens", images("termometro-" + thermometer.get("Id")));
		}
		case "/api/Termometro2T/PostVotoTermometro": {
			List<Double> notes = grades.get(number(p.get("id")));
			if (notes == null) {
				return NOT_FOUND;
			}
			notes.add(Double.parseDouble(p.get("nota")));
			return object("Media", String.format(Locale.US, "%.1f", average(notes)), "Mensagem", "Obrigado pela sua nota!");
		}
		case "/api/Biografia2T/GetBiografia": {
			Map<String, Object> person = byProgramme("personalidades", p.get("programaId"));
			if (person == null) {
				return null;
			}
			List<Object[]> votes = ratings.get(number(person.get("Id")));
			return object("Id", person.get("Id"), "Nome", person.get("Nome"), "Descritivo", person.get("Descritivo"),
					"Imagens", images("personalidade-" + person.get("Id")), "TipoPersonalidade", "politico".equals(person.get("Tipo")) ? 2L : 1L,
					"TotalVotos", (long) votes.size(), "Media", rating(votes, 0));
		}
		case "/api/Biografia2T/PostVotoBiografia": {
			List<Object[]> votes = ratings.get(number(p.get("id")));
			if (votes == null) {
				return NOT_FOUND;
			}
			votes.add(new Object[] {Double.parseDouble(p.get("nota")), today()});
			return object("Media", String.format(Locale.US, "%.1f", rating(votes, 0)), "Mensagem", "Obrigado pelo seu voto!");
		}
		case "/api/Biografia2T/GetRankingPersonalidades":
			return ranking(p.get("tipoPersonalidade"), p.get("filtroPorData"));
		case "/api/Galeria2T/GetGaleriaFotos": {
			List<Object> photos = new ArrayList<Object>();
			for (Map<String, Object> photo : list("galeria")) {
				if (String.valueOf(photo.get("ProgramaId")).equals(p.get("programaId"))) {
					photos.add(photo(photo));
				}
			}
			return photos;
		}
		case "/api/Favorito2T/GetFavoritos":
			return favouritesOf(p.get("dispositivoId"));
		case "/api/Favorito2T/PostFavoritar": {
			Map<String, Map<String, Object>> items = favourites(p.get("dispositivoId"));
			String key = p.get("tipoConteudo") + ":" + p.get("itemId");
			if ("true".equals(p.get("favoritar"))) {
				if (!items.containsKey(key)) {
					items.put(key, object("Tipo", p.get("tipoConteudo"), "Id", number(p.get("itemId")), "Avisar", false));
				}
			} else {
				items.remove(key);
			}
			return object("Sucesso", true);
		}
		case "/api/Favorito2T/PostFavoritoAvisarInicio": {
			Map<String, Object> item = favourites(p.get("dispositivoId")).get("Programa:" + p.get("itemId"));
			if (item == null) {
				return NOT_FOUND;
			}
			item.put("Avisar", "true".equals(p.get("avisarInicio")));
			return object("Sucesso", true);
		}
		case "/api/Programa2T/GetProgramasEuReporter": {
			List<Object> shows = new ArrayList<Object>();
			for (Map<String, Object> show : list("programas")) {
				if (Boolean.TRUE.equals(show.get("EuReporter"))) {
					shows.add(object("Id", show.get("Id"), "Nome", show.get("Nome"), "EmailDestinoEuReporter", show.get("EmailDestinoEuReporter")));
				}
			}
			return object("Descritivo", data.get("euReporter"), "Programas", shows);
		}
		case "/api/PushCenter/PostRegister": {
			Map<String, String> device = new LinkedHashMap<String, String>();
			device.put("token", p.get("token"));
			device.put("version", p.get("version"));
			device.put("type", p.get("type"));
			devices.put(p.get("deviceid"), device);
			return object("Sucesso", true);
		}
		default:
			return NOT_FOUND;
		}
	}

	// ---- shows and schedule

	private LocalDate today() {
		return LocalDate.now(clock);
	}

	private static int minutes(Object time) {
		String[] parts = String.valueOf(time).split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	/** Calendar's day of the week: 1 = Sunday ... 7 = Saturday. */
	private static long calendarDay(LocalDate date) {
		return date.getDayOfWeek().getValue() % 7 + 1;
	}

	private static boolean airsOn(Map<String, Object> slot, LocalDate date) {
		return ((List<?>) slot.get("Dias")).contains(calendarDay(date));
	}

	private Map<String, Object> onAirNow() {
		int now = LocalTime.now(clock).getHour() * 60 + LocalTime.now(clock).getMinute();
		for (Map<String, Object> show : list("programas")) {
			for (Object s : (List<?>) show.get("Horarios")) {
				Map<String, Object> slot = map(s);
				if (airsOn(slot, today()) && minutes(slot.get("Inicio")) <= now && now < minutes(slot.get("Fim"))) {
					return show;
				}
			}
		}
		return null;
	}

	private List<Object> schedule(LocalDate date, String transmission, boolean secondScreenOnly) {
		List<Map<String, Object>> slots = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> show : list("programas")) {
			if (secondScreenOnly && !Boolean.TRUE.equals(show.get("PossuiSegundaTela"))) {
				continue;
			}
			for (Object s : (List<?>) show.get("Horarios")) {
				if (airsOn(map(s), date)) {
					slots.add(object("show", show, "slot", s));
				}
			}
		}
		slots.sort(Comparator.comparingInt(entry -> minutes(map(entry.get("slot")).get("Inicio"))));
		List<Object> items = new ArrayList<Object>();
		Map<String, Object> onAir = date.equals(today()) ? onAirNow() : null;
		for (Map<String, Object> entry : slots) {
			Map<String, Object> item = showItem(map(entry.get("show")), map(entry.get("slot")), transmission, onAir);
			items.add(item);
		}
		return items;
	}

	/** A show of a list; it is Atual when it is the given show on air (null: none on that day). */
	private Map<String, Object> showItem(Map<String, Object> show, Map<String, Object> slot, String transmission, Map<String, Object> onAir) {
		if (slot == null) {
			slot = map(((List<?>) show.get("Horarios")).get(0));
		}
		Map<String, Object> item = object("Id", show.get("Id"), "Nome", show.get("Nome"), "Subtitulo", show.get("Subtitulo"),
				"HorarioInicial", slot.get("Inicio"), "Atual", show == onAir, "Destaque", show.get("Destaque"),
				"PossuiSegundaTela", show.get("PossuiSegundaTela"), "LinkAoVivo", liveUrl(show),
				"TagPublicidade", show.get("TagPublicidade"), "Transmissao", transmissionName(transmission),
				"Imagens", images("programa-" + show.get("Id")));
		item.put("Videos", videos(show, Integer.MAX_VALUE));
		return item;
	}

	private Object detail(Map<String, Object> show, long videoCount) {
		if (show == null) {
			return NOT_FOUND;
		}
		Map<String, Object> slot = map(((List<?>) show.get("Horarios")).get(0));
		for (Object s : (List<?>) show.get("Horarios")) {
			if (airsOn(map(s), today())) {
				slot = map(s);
			}
		}
		List<Object> times = new ArrayList<Object>();
		for (Object s : (List<?>) show.get("Horarios")) {
			List<String> days = new ArrayList<String>();
			for (Object day : (List<?>) map(s).get("Dias")) {
				days.add(DAY_NAMES[((Number) day).intValue()]);
			}
			times.add(object("DiasDaSemana", String.join(", ", days), "HorarioInicialGrade", map(s).get("Inicio"),
					"HorarioFinalGrade", map(s).get("Fim")));
		}
		// A show without a live stream has LinkAoVivo null (the app's detail reads it as "null").
		Map<String, Object> d = object("Nome", show.get("Nome"), "TextoAdicional", show.get("TextoAdicional"), "Subtitulo", show.get("Subtitulo"),
				"Sinopse", show.get("Sinopse"), "HorarioInicial", slot.get("Inicio"), "Site", show.get("Site"), "Twitter", show.get("Twitter"),
				"Facebook", show.get("Facebook"), "Batepapo", show.get("Batepapo"), "LinkAoVivo", liveUrl(show).isEmpty() ? null : liveUrl(show),
				"TagPublicidade", show.get("TagPublicidade"), "EmailDestinoEuReporter", show.get("EmailDestinoEuReporter"),
				"EuReporter", show.get("EuReporter"), "PossuiSegundaTela", show.get("PossuiSegundaTela"),
				"Imagens", images("programa-" + show.get("Id")), "Categorias", null, "DiasDaSemana", show.get("DiasDaSemana"), "Horarios", times);
		d.put("Videos", videos(show, videoCount));
		return d;
	}

	private Map<String, Object> show(long id) {
		for (Map<String, Object> show : list("programas")) {
			if (number(show.get("Id")) == id) {
				return show;
			}
		}
		return null;
	}

	private String liveUrl(Map<String, Object> show) {
		return Boolean.TRUE.equals(show.get("AoVivo")) ? API + "/video/aovivo-" + show.get("Id") + ".mp4" : "";
	}

	private String transmissionName(String id) {
		for (Map<String, Object> transmission : list("transmissoes")) {
			if (String.valueOf(transmission.get("Id")).equals(id)) {
				return String.valueOf(transmission.get("Nome"));
			}
		}
		return "";
	}

	private List<Map<String, Object>> videosOf(Map<String, Object> show) {
		List<Map<String, Object>> videos = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> video : list("videos")) {
			if (video.get("ProgramaId").equals(show.get("Id"))) {
				videos.add(video);
			}
		}
		videos.sort(Comparator.comparing(video -> registered(video), Comparator.reverseOrder()));
		return videos;
	}

	private List<Object> videos(Map<String, Object> show, long count) {
		List<Object> videos = new ArrayList<Object>();
		for (Map<String, Object> video : videosOf(show)) {
			if (videos.size() < count) {
				videos.add(video(video));
			}
		}
		return videos;
	}

	private LocalDateTime registered(Map<String, Object> item) {
		return today().minusDays(number(item.get("DiasAtras"))).atTime(LocalTime.parse(String.valueOf(item.get("Hora"))));
	}

	private Map<String, Object> video(Map<String, Object> video) {
		Map<String, Object> show = show(number(video.get("ProgramaId")));
		return object("Id", video.get("Id"), "Url", API + "/video/" + video.get("Id") + ".mp4", "Titulo", video.get("Titulo"),
				"Sinopse", video.get("Sinopse"), "Duracao", video.get("Duracao"), "Thumb", image("video-" + video.get("Id")),
				"DataCadastro", DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").format(registered(video)),
				"UrlCompartilhamento", "http://app.example/video/" + video.get("Id"), "Programa", show.get("Nome"));
	}

	private Map<String, Object> photo(Map<String, Object> photo) {
		return object("Id", photo.get("Id"), "Titulo", photo.get("Titulo"), "Descricao", photo.get("Descricao"), "Credito", photo.get("Credito"),
				"UrlImagem", image("galeria-" + photo.get("Id")), "Thumb", image("galeria-" + photo.get("Id") + "-mini"),
				"DataCadastro", DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").format(registered(photo)), "Ativo", true);
	}

	private List<Object> highlights() {
		List<Object> highlights = new ArrayList<Object>();
		for (Map<String, Object> h : list("destaques")) {
			String target = String.valueOf(h.get("DestinoDestaque"));
			long id = number(h.get("IdItemDestino"));
			String url = h.containsKey("UrlDestino") ? String.valueOf(h.get("UrlDestino")) : "";
			if (target.equals("ProgramaAoVivo")) {
				// The live stream is there only while the show is on air.
				url = show(id) == onAirNow() ? liveUrl(show(id)) : "";
			} else if (target.equals("Video")) {
				url = API + "/video/" + id + ".mp4";
			}
			highlights.add(object("Titulo", h.get("Titulo"), "Subtitulo", h.get("Subtitulo"), "Imagens", images(String.valueOf(h.get("Imagem"))),
					"UrlDestino", url, "IdItemDestino", id, "DestinoDestaque", target));
		}
		return highlights;
	}

	private Object secondScreen(String transmission) {
		Map<String, Object> show = onAirNow();
		Map<String, Object> current = null;
		if (show != null && Boolean.TRUE.equals(show.get("PossuiSegundaTela"))) {
			String id = String.valueOf(show.get("Id"));
			String published = DATE.format(today()) + " " + map(((List<?>) show.get("Horarios")).get(0)).get("Inicio") + ":00";
			current = object("ProgramaId", show.get("Id"), "ProgramaNome", show.get("Nome"),
					"ImagemEnquete", byProgramme("enquetes", id) == null ? "" : image("segundatela-" + id + "-enquete"),
					"ImagemBiografia", byProgramme("personalidades", id) == null ? "" : image("segundatela-" + id + "-biografia"),
					"ImagemTermometro", byProgramme("termometros", id) == null ? "" : image("segundatela-" + id + "-termometro"),
					"ImagemFrase", "", "ImagemGaleria", byProgramme("galeria", id) == null ? "" : image("segundatela-" + id + "-galeria"),
					"ImagemConteudoExtra", "", "ImagemConteudoPatrocinado", "",
					"DataPublicacaoBiografia", published, "DataPublicacaoTermometro", published, "DataPublicacaoEnquete", published,
					"DataPublicacaoFrase", published, "DataPublicacaoConteudoExtra", published, "DataPublicacaoGaleria", published);
		}
		return object("ProgramacaoAtualSegundaTela", current, "Programacao", schedule(today(), transmission, true));
	}

	private Map<String, Object> byProgramme(String kind, String programme) {
		for (Map<String, Object> item : list(kind)) {
			if (String.valueOf(item.get("ProgramaId")).equals(programme)) {
				return item;
			}
		}
		return null;
	}

	// ---- votes

	private static double average(List<Double> notes) {
		double sum = 0;
		for (double note : notes) {
			sum += note;
		}
		return notes.isEmpty() ? 0 : sum / notes.size();
	}

	/** The average of the votes cast in the last days (all of them for 0). */
	private double rating(List<Object[]> votes, int days) {
		List<Double> notes = new ArrayList<Double>();
		for (Object[] vote : votes) {
			if (days == 0 || !((LocalDate) vote[1]).isBefore(today().minusDays(days - 1))) {
				notes.add((Double) vote[0]);
			}
		}
		return average(notes);
	}

	private List<Object> ranking(String type, String period) {
		int days = "semana".equals(period) ? 7 : "mes".equals(period) ? 30 : 365;
		List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> person : list("personalidades")) {
			if (person.get("Tipo").equals(type)) {
				people.add(object("Id", person.get("Id"), "Nome", person.get("Nome"), "Profissao", person.get("Profissao"),
						"Imagens", images("personalidade-" + person.get("Id")), "Media", rating(ratings.get(number(person.get("Id"))), days)));
			}
		}
		people.sort(Comparator.comparing(person -> (Double) person.get("Media"), Comparator.reverseOrder()));
		return new ArrayList<Object>(people);
	}

	// ---- favourites and search

	private Map<String, Map<String, Object>> favourites(String device) {
		if (!favourites.containsKey(device)) {
			favourites.put(device, new LinkedHashMap<String, Map<String, Object>>());
		}
		return favourites.get(device);
	}

	private Object favouritesOf(String device) {
		List<Object> media = new ArrayList<Object>();
		List<Object> shows = new ArrayList<Object>();
		DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
		for (Map<String, Object> item : favourites(device).values()) {
			long id = number(item.get("Id"));
			if ("Programa".equals(item.get("Tipo")) && show(id) != null) {
				Map<String, Object> show = show(id);
				shows.add(object("Id", id, "Nome", show.get("Nome"), "Subtitulo", show.get("Subtitulo"),
						"AvisarQuandoComecar", item.get("Avisar"), "Imagens", images("programa-" + id)));
			}
			for (Map<String, Object> video : list("videos")) {
				if ("Video".equals(item.get("Tipo")) && number(video.get("Id")) == id) {
					media.add(object("Id", id, "Titulo", video.get("Titulo"), "DataCadastro", format.format(registered(video)),
							"Url", API + "/video/" + id + ".mp4", "Thumb", image("video-" + id), "Tipo", "Video"));
				}
			}
			for (Map<String, Object> photo : list("galeria")) {
				if ("Foto".equals(item.get("Tipo")) && number(photo.get("Id")) == id) {
					media.add(object("Id", id, "Titulo", photo.get("Titulo"), "DataCadastro", format.format(registered(photo)),
							"Url", image("galeria-" + id), "Thumb", image("galeria-" + id + "-mini"), "Tipo", "Foto"));
				}
			}
		}
		return object("Midias", media, "Programas", shows);
	}

	private static String plain(Object text) {
		return Normalizer.normalize(String.valueOf(text), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	private Object search(String term, String order) {
		String wanted = plain(term == null ? "" : term.trim());
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> video : list("videos")) {
			if (plain(video.get("Titulo")).contains(wanted)) {
				found.add(video);
			}
		}
		if ("maisVistos".equals(order)) {
			found.sort(Comparator.comparing(video -> number(video.get("Visualizacoes")), Comparator.reverseOrder()));
		} else {
			found.sort(Comparator.comparing(video -> registered(video), Comparator.reverseOrder()));
		}
		List<Object> videos = new ArrayList<Object>();
		for (Map<String, Object> video : found) {
			videos.add(video(video));
		}
		List<Object> shows = new ArrayList<Object>();
		Map<String, Object> onAir = onAirNow();
		for (Map<String, Object> show : list("programas")) {
			if (plain(show.get("Nome")).contains(wanted)) {
				shows.add(showItem(show, null, null, onAir));
			}
		}
		return object("Videos", videos, "Programas", shows);
	}

	// ---- quiz pages, images and video

	private String quizPage(String path) {
		String question = String.valueOf(map(map(data.get("quiz")).get("Perguntas")).get(quizQuestion));
		String body = path.endsWith("pergunta.php")
				? "<h1>Pergunta " + quizQuestion + "</h1><p>" + question + "</p>"
				: "<h1>Quiz</h1><p><a href=\"/web/app/pergunta.php\">Responder</a></p>";
		return "<html><body>" + body + "<p><a href=\"/segunda-tela.html\">Segunda tela</a></p></body></html>";
	}

	private static String image(Object name) {
		return API + "/img/" + name + ".png";
	}

	private static List<Object> images(String name) {
		List<Object> images = new ArrayList<Object>();
		for (long type = 7; type <= 10; type++) {
			images.add(object("TipoImagem", type, "Url", image(name + "-" + type)));
		}
		return images;
	}

	/** A solid 320x180 PNG in a colour picked by the image's name. */
	private static byte[] png(String path) throws IOException {
		int[] palette = {0x1565C0, 0x2E7D32, 0xC62828, 0x6A1B9A, 0xEF6C00, 0x00838F, 0xAD1457, 0x4E342E};
		int colour = palette[Math.floorMod(path.hashCode(), palette.length)];
		int width = 320;
		int height = 180;
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels, new Deflater(9))) {
			for (int y = 0; y < height; y++) {
				deflate.write(0);
				for (int x = 0; x < width; x++) {
					deflate.write(new byte[] {(byte) (colour >> 16), (byte) (colour >> 8), (byte) colour});
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		header.write(new byte[] {0, 0, (byte) (width >> 8), (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		png.write(new byte[] {(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
		png.write(name);
		png.write(body);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(body);
		long value = crc.getValue();
		png.write(new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
	}

	/** An MP4 file header (ftyp box) naming the clip; the player here decodes nothing. */
	private static byte[] video(String path) {
		byte[] name = path.getBytes(StandardCharsets.UTF_8);
		byte[] box = new byte[16 + name.length];
		box[3] = (byte) box.length;
		System.arraycopy("ftypisom".getBytes(StandardCharsets.US_ASCII), 0, box, 4, 8);
		System.arraycopy(name, 0, box, 16, name.length);
		return box;
	}

	// ---- plumbing

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String text = query == null ? "" : query;
		if ("POST".equals(exchange.getRequestMethod())) {
			try (InputStream in = exchange.getRequestBody()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int read; (read = in.read(buffer)) != -1;) {
					body.write(buffer, 0, read);
				}
				text += "&" + body.toString("UTF-8");
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object value) {
		return (Map<String, Object>) value;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String kind) {
		return (List<Map<String, Object>>) data.get(kind);
	}

	private static long number(Object value) {
		return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value).trim());
	}

	private static Map<String, Object> object(Object... pairs) {
		Map<String, Object> object = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			object.put((String) pairs[i], pairs[i + 1]);
		}
		return object;
	}
}
