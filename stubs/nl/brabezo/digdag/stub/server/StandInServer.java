/*
 * Stand-in for the app's servers, which can't be had here: the organisation's REST server with its
 * OAuth 1.0a provider, the Transloadit assemblies API the photo upload posts to, and the social
 * sign-in providers. It stores what the app sends and answers from what it holds (StandInStore,
 * seeded from seed.json); it serves no canned answers.
 */
package nl.brabezo.digdag.stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import nl.brabezo.cobra.restcontract.model.ErrorReport;
import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.cobra.restcontract.model.auth.VerifiedRemoteIdentity;
import nl.brabezo.cobra.restcontract.model.oauth.RequestToken;
import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.mijnkind.MijnKindConstants;
import nl.brabezo.digdag.servicecontract.model.auth.Account;
import nl.brabezo.digdag.servicecontract.model.auth.AccountAanmaakStatus;
import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;
import nl.brabezo.digdag.servicecontract.model.auth.AuthenticationProviderValue;
import nl.brabezo.digdag.servicecontract.model.auth.GebruikersnaamRequest;
import nl.brabezo.digdag.servicecontract.model.auth.KindSetting;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAccount;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAuthentication;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAuthenticationResponse;
import nl.brabezo.digdag.servicecontract.model.auth.WachtwoordRequest;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.AbstractKindEvent;
import nl.brabezo.digdag.servicecontract.model.event.Conversatie;
import nl.brabezo.digdag.servicecontract.model.event.ConversatieStatusObject;
import nl.brabezo.digdag.servicecontract.model.event.EventKindPrimer;
import nl.brabezo.digdag.servicecontract.model.event.EventStatusObject;
import nl.brabezo.digdag.servicecontract.model.event.KindFotoEvent;
import nl.brabezo.digdag.servicecontract.model.event.ReplyTargetValue;
import nl.brabezo.digdag.servicecontract.model.groep.Groep;
import nl.brabezo.digdag.servicecontract.model.identiteit.Contactgegeven;
import nl.brabezo.digdag.servicecontract.model.identiteit.IdentiteitPrimer;
import nl.brabezo.digdag.servicecontract.model.identiteit.SoortContactgegeven;
import nl.brabezo.digdag.servicecontract.model.identiteit.TypeContactgegeven;
import nl.brabezo.digdag.servicecontract.model.integration.UploadedFile;
import nl.brabezo.digdag.servicecontract.model.kind.Kind;
import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;
import nl.brabezo.digdag.servicecontract.model.process.DagboekPdfExportProcess;
import nl.brabezo.digdag.servicecontract.model.transloadit.TransloadItSubmitData;
import nl.brabezo.digdag.stub.server.StandInStore.Acc;
import nl.brabezo.digdag.stub.server.StandInStore.Bestand;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Seconds;
import org.scribe.extractors.BaseStringExtractorImpl;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Verb;
import org.scribe.services.HMACSha1SignatureService;
import org.scribe.utils.OAuthEncoder;

/**
 * One loopback HTTP server: the REST server and OAuth provider under /digdag, the assemblies API
 * under /assemblies, the providers' sign-in pages under /aanmelden/{provider}; it also serves the
 * images it holds (/files/) and lists the mails it "sent" (/outbox). The app is pointed at it with
 * the system property {@value #SETTING}. Run on its own with {@link #main}; tests use
 * {@link #start(int)} with port 0.
 */
public final class StandInServer implements HttpHandler
{
	/** The system property that points the app's server URLs at a stand-in base URL. */
	public static final String SETTING = "digdag.server";

	private static final String JSON = "application/vnd.brabezo.digdag+json;version=39";

	/** Failed logins in a row before the account is locked; warnings start two before that. */
	private static final int MAX_POGINGEN = 5;

	private static final int BLOKKADE_SECONDEN = 300;

	/** One request: its parts and body, read before it is answered. */
	private static final class Req
	{
		HttpExchange ex;
		String method;
		List<String> pad;
		Map<String, String> q;
		byte[] body;
	}

	/** An OAuth token: secret, the account it is bound to and (for request tokens) the verifier. */
	private static final class Token
	{
		final String secret = random();
		Acc acc;
		String verifier;
	}

	/** An answer other than 200: status, optional application error and headers. */
	private static final class Fout extends RuntimeException
	{
		final int status;
		final String error;
		final String[] headers;

		Fout(int status, String error, String... headers)
		{
			super(status + " " + error);
			this.status = status;
			this.error = error;
			this.headers = headers;
		}
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	private final HttpServer http;
	private final StandInStore store;
	private final String consumerKey, consumerSecret;
	/** Signs the upload parameters and the remote identities this stand-in hands out. */
	private final String geheim = random();
	private final Map<String, Token> requestTokens = new HashMap<>(), accessTokens = new HashMap<>();
	/** Sign-in codes of the provider pages: provider, remote user, state. */
	private final Map<String, String[]> codes = new HashMap<>();
	private final Map<String, ObjectNode> assemblies = new HashMap<>();

	private StandInServer(HttpServer http) throws IOException
	{
		this.http = http;
		// The consumer key and secret the app itself is given.
		MijnKindConstants.overrideValues();
		consumerKey = Constants.LOGIN_OAUTH_API_KEY();
		consumerSecret = Constants.LOGIN_OAUTH_API_SECRET();
		try (InputStream seed = StandInServer.class.getResourceAsStream("seed.json"))
		{
			store = new StandInStore("http://127.0.0.1:" + http.getAddress().getPort(), seed);
		}
		http.createContext("/", this);
	}

	/** Starts a stand-in on 127.0.0.1; port 0 takes a free one. */
	public static StandInServer start(int port) throws IOException
	{
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		StandInServer server = new StandInServer(http);
		http.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in server at " + server.base() + "  (point the app at it with -D" + SETTING
			+ "=" + server.base() + ")");
	}

	/** e.g. http://127.0.0.1:8080, the value for {@link #SETTING}. */
	public String base()
	{
		return store.base;
	}

	public void stop()
	{
		http.stop(0);
	}

	/** The mails the stand-in would have sent. */
	public List<String> outbox()
	{
		synchronized (store)
		{
			return new ArrayList<>(store.outbox);
		}
	}

	/** The push registrations (identifiers of ANDROID remote accounts) the server holds for an account. */
	public List<String> devices(String gebruikersnaam)
	{
		synchronized (store)
		{
			List<String> ids = new ArrayList<>();
			for (RemoteAccount ra : account(gebruikersnaam).remoteAccounts)
				if (ra.getProvider() == AuthenticationProviderValue.ANDROID)
					ids.add(ra.getIdentifier());
			return ids;
		}
	}

	/** The events it holds, in the order they were made. */
	public List<AbstractEvent> events()
	{
		synchronized (store)
		{
			return new ArrayList<>(store.events.values());
		}
	}

	/** Whether the user liked the event. */
	public boolean liked(String gebruikersnaam, long event)
	{
		synchronized (store)
		{
			return store.likes.contains(account(gebruikersnaam).id + "/" + event);
		}
	}

	/** How many access tokens handed out for an account are still valid. */
	public int accessTokens(String gebruikersnaam)
	{
		synchronized (store)
		{
			int n = 0;
			for (Token at : accessTokens.values())
				n += at.acc.gebruikersnaam.equals(gebruikersnaam) ? 1 : 0;
			return n;
		}
	}


	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		try
		{
			Req r = new Req();
			r.ex = ex;
			r.method = ex.getRequestMethod();
			r.pad = new ArrayList<>(Arrays.asList(ex.getRequestURI().getPath().replaceFirst("^/", "").split("/")));
			r.q = query(ex.getRequestURI().getRawQuery());
			try (InputStream in = ex.getRequestBody())
			{
				r.body = in.readAllBytes();
			}
			synchronized (store)
			{
				route(r);
			}
		}
		catch (Fout f)
		{
			for (int i = 0; i < f.headers.length; i += 2)
				ex.getResponseHeaders().set(f.headers[i], f.headers[i + 1]);
			ErrorReport report = new ErrorReport();
			report.setApplicationError(f.error);
			send(ex, f.status, JSON, store.mapper.writeValueAsBytes(report));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			send(ex, 500, JSON, "{}".getBytes(StandardCharsets.UTF_8));
		}
		finally
		{
			ex.close();
		}
	}

	private void route(Req r) throws IOException
	{
		List<String> p = r.pad;
		if (p.size() == 3 && p.get(0).equals("digdag") && p.get(1).equals("oauth") && r.method.equals("POST"))
			oauthStap(r, p.get(2));
		else if (p.size() >= 3 && String.join("/", p.subList(0, 3)).equals("digdag/rest/v1"))
			rest(r, p.subList(3, p.size()));
		else if (p.get(0).equals("assemblies") && p.size() == 1 && r.method.equals("POST"))
			assembly(r);
		else if (p.get(0).equals("assemblies") && p.size() == 2 && assemblies.containsKey(p.get(1)))
			send(r.ex, 200, "application/json", store.mapper.writeValueAsBytes(assemblies.get(p.get(1))));
		else if (p.get(0).equals("files") && p.size() == 2 && store.bestanden.containsKey(p.get(1)))
			send(r.ex, 200, p.get(1).endsWith(".png") ? "image/png" : p.get(1).endsWith(".jpg") ? "image/jpeg"
				: "application/octet-stream", store.bestanden.get(p.get(1)).data);
		else if (p.get(0).equals("aanmelden") && p.size() == 2)
			aanmelden(r, p.get(1));
		else if (p.get(0).equals("outbox"))
			send(r.ex, 200, "text/plain; charset=UTF-8", String.join("\n", store.outbox).getBytes(StandardCharsets.UTF_8));
		else
			throw new Fout(404, null);
	}

	// --- OAuth 1.0a provider ---

	/** POST /digdag/oauth/requestToken and /digdag/oauth/accessToken (scribe's 3-legged flow). */
	private void oauthStap(Req r, String stap)
	{
		Map<String, String> o = oauthParameters(r);
		String antwoord;
		if (o == null || !consumerKey.equals(o.get("oauth_consumer_key")))
			antwoord = null;
		else if (stap.equals("requestToken") && klopt(r, o, ""))
			antwoord = geef(requestTokens, new Token());
		else if (stap.equals("accessToken"))
		{
			Token rt = requestTokens.get(o.get("oauth_token"));
			if (rt == null || rt.acc == null || !rt.verifier.equals(o.get("oauth_verifier")) || !klopt(r, o, rt.secret))
				antwoord = null;
			else
			{
				requestTokens.remove(o.get("oauth_token"));
				Token at = new Token();
				at.acc = rt.acc;
				antwoord = geef(accessTokens, at);
			}
		}
		else
			antwoord = null;
		if (antwoord == null)
			send(r.ex, 401, "application/x-www-form-urlencoded", "oauth_problem=token_rejected".getBytes(StandardCharsets.UTF_8));
		else
			send(r.ex, 200, "application/x-www-form-urlencoded", antwoord.getBytes(StandardCharsets.UTF_8));
	}

	private static String geef(Map<String, Token> tokens, Token token)
	{
		String key = random();
		tokens.put(key, token);
		return "oauth_token=" + key + "&oauth_token_secret=" + token.secret;
	}

	/** The account whose access token signed this request; 401 when none or a wrong signature. */
	private Acc oauth(Req r)
	{
		Map<String, String> o = oauthParameters(r);
		Token at = o == null ? null : accessTokens.get(o.get("oauth_token"));
		if (at == null || !consumerKey.equals(o.get("oauth_consumer_key")) || !klopt(r, o, at.secret))
			throw new Fout(401, null, "WWW-Authenticate", "OAuth realm=\"digdag\"");
		return at.acc;
	}

	private static Map<String, String> oauthParameters(Req r)
	{
		String header = r.ex.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("OAuth "))
			return null;
		return headerParameters(header, true);
	}

	private static Map<String, String> headerParameters(String header, boolean oauthEncoded)
	{
		Map<String, String> result = new LinkedHashMap<>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
		while (m.find())
			result.put(m.group(1), oauthEncoded ? OAuthEncoder.decode(m.group(2)) : m.group(2));
		return result;
	}

	/** Checks the HMAC-SHA1 signature over the request as scribe computes it on the app's side. */
	private boolean klopt(Req r, Map<String, String> o, String tokenSecret)
	{
		URI uri = r.ex.getRequestURI();
		String url = "http://" + r.ex.getRequestHeaders().getFirst("Host") + uri.getRawPath()
			+ (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
		OAuthRequest request = new OAuthRequest(Verb.valueOf(r.method), url);
		for (Map.Entry<String, String> e : o.entrySet())
			if (e.getKey().startsWith("oauth_") && !e.getKey().equals("oauth_signature"))
				request.addOAuthParameter(e.getKey(), e.getValue());
		String baseString = new BaseStringExtractorImpl().extract(request);
		return new HMACSha1SignatureService().getSignature(baseString, consumerSecret, tokenSecret)
			.equals(o.get("oauth_signature"));
	}

	/**
	 * The account of the Basic or Remote credentials on an account/sign call. No credentials: a
	 * Basic challenge. Wrong ones count; from the third in a row the answer says how many attempts
	 * are left, the fifth locks the account for five minutes.
	 */
	private Acc login(Req r)
	{
		String header = r.ex.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("Remote "))
		{
			Map<String, String> p = headerParameters(header, false);
			if (hmac(p.get("provider") + "\n" + p.get("identity") + "\n" + p.get("token")).equals(p.get("signature")))
				for (Acc a : store.accounts.values())
					if (p.get("identity").equals(a.sociaal))
						return a;
			throw new Fout(401, null);
		}
		if (header == null || !header.startsWith("Basic "))
			throw new Fout(401, null, "WWW-Authenticate", "Basic realm=\"digdag\"");
		String[] userPass = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.ISO_8859_1)
			.split(":", 2);
		Acc a = account(userPass[0]);
		if (a != null && a.geblokkeerdTot != null && a.geblokkeerdTot.isAfterNow())
			throw new Fout(401, null, "digdag-Retry-Period", Seconds.secondsBetween(DateTime.now(), a.geblokkeerdTot)
				.toStandardDuration().toString());
		if (a != null && userPass.length == 2 && a.wachtwoord.equals(userPass[1]))
		{
			a.mislukt = 0;
			return a;
		}
		if (a != null && ++a.mislukt >= MAX_POGINGEN)
		{
			a.mislukt = 0;
			a.geblokkeerdTot = DateTime.now().plusSeconds(BLOKKADE_SECONDEN);
			throw new Fout(401, null, "WWW-Authenticate", "Basic realm=\"digdag\"", "digdag-Retry-Period", "PT"
				+ BLOKKADE_SECONDEN + "S");
		}
		if (a != null && a.mislukt >= MAX_POGINGEN - 2)
			throw new Fout(401, null, "WWW-Authenticate", "Basic realm=\"digdag\"", "digdag-Retry-Attempts-Remaining",
				String.valueOf(MAX_POGINGEN - a.mislukt));
		throw new Fout(401, null, "WWW-Authenticate", "Basic realm=\"digdag\"");
	}

	private Acc account(String gebruikersnaam)
	{
		for (Acc a : store.accounts.values())
			if (a.gebruikersnaam.equalsIgnoreCase(gebruikersnaam))
				return a;
		return null;
	}

	// --- REST ---

	private void rest(Req r, List<String> p) throws IOException
	{
		String pad = String.join("/", p), m = r.method;
		Charset latin = StandardCharsets.ISO_8859_1;
		if (pad.equals("account/sign") && m.equals("POST"))
		{
			Acc a = login(r);
			String token = read(r, RequestToken.class, latin).getToken();
			Token rt = requestTokens.get(token);
			if (rt == null)
				throw new Fout(400, null);
			rt.acc = a;
			rt.verifier = random();
			json(r, 200, store.make(RequestToken.class, "token", token, "verifier", rt.verifier));
		}
		else if (pad.equals("account/wachtwoordvergeten") && m.equals("POST"))
		{
			WachtwoordRequest w = read(r, WachtwoordRequest.class, latin);
			Acc a = account(w.getGebruikersnaam());
			if (a == null)
				throw new Fout(406, null);
			store.outbox.add("Aan " + email(a) + ": wachtwoord herstellen voor " + a.gebruikersnaam + ": " + base()
				+ "/wachtwoord?token=" + random());
			json(r, 200, w);
		}
		else if (pad.equals("account/gebruikersnaamvergeten") && m.equals("POST"))
		{
			GebruikersnaamRequest g = read(r, GebruikersnaamRequest.class, latin);
			Acc a = store.accountVanEmail(g.getEmail());
			if (a == null)
				throw new Fout(406, null);
			store.outbox.add("Aan " + email(a) + ": je gebruikersnaam is " + a.gebruikersnaam);
			json(r, 200, g);
		}
		else if (p.size() == 3 && pad.startsWith("account/remoteauth/"))
			remoteAuth(r, p.get(2));
		else
			signed(r, p, oauth(r));
	}

	/** The calls signed with an access token, for its account. */
	private void signed(Req r, List<String> p, Acc a) throws IOException
	{
		String pad = String.join("/", p), m = r.method;
		store.personaliseer(a);
		if (pad.equals("account/me") && m.equals("GET"))
		{
			Account account = new Account();
			account.setLink(StandInStore.self(a.id, store.rest + "/account/me"));
			account.setGebruikersnaam(a.gebruikersnaam);
			account.setAanmaakStatus(AccountAanmaakStatus.COMPLEET);
			account.setActief(true);
			account.setEigenaar(new IdentiteitPrimer(a.eigenaar));
			account.setOrganisatie(store.organisatie);
			json(r, 200, account);
		}
		else if (pad.equals("account/me") && m.equals("DELETE"))
		{
			accessTokens.remove(oauthParameters(r).get("oauth_token"));
			for (Iterator<RemoteAccount> it = a.remoteAccounts.iterator(); it.hasNext();)
				if (String.valueOf(r.q.get("identifier")).equals(it.next().getIdentifier()))
					it.remove();
			send(r.ex, 204, null, null);
		}
		else if (pad.equals("account/me/settings") && m.equals("GET"))
			json(r, 200, settings(a));
		else if (pad.equals("account/me/settings") && m.equals("PUT"))
			instellen(r, a, read(r, AccountSettings.class, StandardCharsets.UTF_8));
		else if (pad.equals("account/me/settings/delete") && m.equals("PUT"))
		{
			for (RemoteAccount weg : read(r, AccountSettings.class, StandardCharsets.UTF_8).getRemoteAccounts())
				for (Iterator<RemoteAccount> it = a.remoteAccounts.iterator(); it.hasNext();)
				{
					RemoteAccount ra = it.next();
					if (weg.self() != null ? ra.self().getId().equals(weg.self().getId()) : ra.getProvider() == weg
						.getProvider() && ra.getIdentifier().equals(weg.getIdentifier()))
						it.remove();
				}
			send(r.ex, 204, null, null);
		}
		else if (pad.equals("soortcontactgegeven") && m.equals("GET"))
		{
			List<SoortContactgegeven> soorten = new ArrayList<>();
			for (SoortContactgegeven soort : store.soorten)
				if (!r.q.containsKey("type") || soort.getType().toString().equals(r.q.get("type"))
					|| soort.getType().name().equals(r.q.get("type")))
					soorten.add(soort);
			page(r, soorten);
		}
		else if (pad.equals("kind") && m.equals("GET"))
		{
			List<Kind> kinderen = new ArrayList<>(a.kinderen);
			Collections.sort(kinderen, (x, y) -> x.getVoornaam().compareTo(y.getVoornaam()));
			page(r, kinderen);
		}
		else if (pad.equals("groep") && m.equals("GET"))
		{
			List<Groep> groepen = new ArrayList<>();
			for (Kind kind : a.kinderen)
				if (!groepen.contains(store.groepVan.get(kind.self().getId())))
					groepen.add(store.groepVan.get(kind.self().getId()));
			Collections.sort(groepen, (x, y) -> x.getNaam().compareTo(y.getNaam()));
			page(r, groepen);
		}
		else if (pad.equals("uploadcontext/submitData") && m.equals("GET"))
		{
			String params = store.mapper.writeValueAsString(StandInStore.map("auth", StandInStore.map("key",
				"stand-in", "expires", DateTime.now(DateTimeZone.UTC).plusHours(1).toString("yyyy/MM/dd HH:mm:ss+00:00")),
				"template_id", r.q.get("template")));
			json(r, 200, store.make(TransloadItSubmitData.class, "signature", hmac(params), "params", params));
		}
		else if (p.size() >= 2 && p.get(0).equals("identiteit"))
		{
			if (!p.get(1).equals(a.eigenaar.self().getId().toString()))
				throw new Fout(403, null);
			identiteit(r, a, p.subList(2, p.size()));
		}
		else if (p.size() >= 1 && p.get(0).equals("event"))
			events(r, a, p.subList(1, p.size()));
		else
			throw new Fout(404, null);
	}

	private AccountSettings settings(Acc a)
	{
		AccountSettings s = new AccountSettings();
		s.setLink(StandInStore.self(a.id, store.rest + "/account/me/settings"));
		s.setGebruikersnaam(a.gebruikersnaam);
		for (Kind kind : a.kinderen)
		{
			KindPrimer primer = new KindPrimer();
			primer.setLink(kind.self());
			primer.setVoornaam(kind.getVoornaam());
			primer.setAchternaam(kind.getAchternaam());
			primer.setGeboortedatum(kind.getGeboortedatum());
			primer.setPasfotoUrl(kind.getPasfotoUrl());
			primer.setMagOpFoto(kind.getMagOpFoto());
			s.getKindSettings().add(new KindSetting(primer, kind.getMagOpFoto()));
		}
		s.setRemoteAccounts(a.remoteAccounts);
		s.setPasfotoFile(a.pasfotoFile);
		return s;
	}

	/** A4: applies only what is filled in. */
	private void instellen(Req r, Acc a, AccountSettings in)
	{
		if (in.getGebruikersnaam() != null && !in.getGebruikersnaam().isEmpty()
			&& !in.getGebruikersnaam().equals(a.gebruikersnaam))
		{
			Acc ander = account(in.getGebruikersnaam());
			if (ander != null && ander != a)
				throw new Fout(409, "GEBRUIKERNAAM_IN_GEBRUIK");
			a.gebruikersnaam = in.getGebruikersnaam();
		}
		if (in.getZelfIngevuldeVoornaam() != null && !in.getZelfIngevuldeVoornaam().isEmpty())
		{
			a.eigenaar.setZelfIngevuldeVoornaam(in.getZelfIngevuldeVoornaam());
			a.eigenaar.getRelatie().setZelfIngevuldeVoornaam(in.getZelfIngevuldeVoornaam());
		}
		if (in.getZelfIngevuldeAchternaam() != null && !in.getZelfIngevuldeAchternaam().isEmpty())
		{
			a.eigenaar.setZelfIngevuldeAchternaam(in.getZelfIngevuldeAchternaam());
			a.eigenaar.getRelatie().setZelfIngevuldeAchternaam(in.getZelfIngevuldeAchternaam());
		}
		if (in.getPasfotoFile() != null)
		{
			a.pasfotoFile = upload(in.getPasfotoFile());
			String klein = store.mapper.valueToTree(a.pasfotoFile).path("assemblyResults").path(0).path("fileUrl").asText();
			a.eigenaar.setPasfotoUrl(klein);
			a.eigenaar.getRelatie().setPasfotoUrl(klein);
		}
		for (KindSetting setting : in.getKindSettings())
			for (Kind kind : a.kinderen)
				if (setting.getMagOpFoto() != null && kind.equals(store.kinderen.get(setting.getKindPrimer().self().getId())))
					kind.setMagOpFoto(setting.getMagOpFoto());
		for (RemoteAccount ra : in.getRemoteAccounts())
		{
			for (Iterator<RemoteAccount> it = a.remoteAccounts.iterator(); it.hasNext();)
			{
				RemoteAccount oud = it.next();
				if (oud.getProvider() == ra.getProvider() && oud.getIdentifier().equals(ra.getIdentifier()))
					it.remove();
			}
			long id = store.nextId();
			ra.setLink(StandInStore.self(id, store.rest + "/account/me/remoteaccount/" + id));
			if (ra.getCreatedAt() == null)
				ra.setCreatedAt(DateTime.now());
			a.remoteAccounts.add(ra);
		}
		send(r.ex, 204, null, null);
	}

	private void identiteit(Req r, Acc a, List<String> p) throws IOException
	{
		if (p.isEmpty() && r.method.equals("GET"))
			json(r, 200, a.eigenaar);
		else if (!p.isEmpty() && p.get(0).equals("event"))
			events(r, a, p.subList(1, p.size()));
		else if (p.size() == 1 && p.get(0).equals("contactgegeven") && r.method.equals("POST"))
		{
			LinkableWrapper<Contactgegeven> nieuw = read(r, LinkableWrapper.class, StandardCharsets.UTF_8);
			for (Contactgegeven c : nieuw.getItems())
			{
				c.setSoort(soort(c.getSoort()));
				store.addContactgegeven(a.eigenaar, c);
			}
			send(r.ex, 204, null, null);
		}
		else if (p.size() == 2 && p.get(0).equals("contactgegeven") && r.method.equals("PUT"))
		{
			Contactgegeven in = read(r, Contactgegeven.class, StandardCharsets.UTF_8);
			for (Contactgegeven c : a.eigenaar.getContactgegevens())
				if (c.self().getId().toString().equals(p.get(1)))
				{
					c.setContactgegeven(in.getContactgegeven());
					c.setSoort(in.getSoort() == null ? c.getSoort() : soort(in.getSoort()));
					send(r.ex, 204, null, null);
					return;
				}
			throw new Fout(404, null);
		}
		else
			throw new Fout(404, null);
	}

	private SoortContactgegeven soort(SoortContactgegeven gevraagd)
	{
		for (SoortContactgegeven soort : store.soorten)
			if (gevraagd != null && soort.equals(gevraagd))
				return soort;
		throw new Fout(400, null);
	}

	/** Everything under {identity}/event, or the event hrefs R/event/... */
	private void events(Req r, Acc a, List<String> p) throws IOException
	{
		String m = r.method;
		if (p.isEmpty() && m.equals("GET"))
			page(r, store.feed(a, r.q));
		else if (p.isEmpty() && m.equals("POST"))
		{
			LinkableWrapper<AbstractEvent> in = read(r, LinkableWrapper.class, StandardCharsets.UTF_8);
			LinkableWrapper<AbstractEvent> uit = new LinkableWrapper<>();
			for (AbstractEvent e : in.getItems())
				uit.add(maak(a, e, null, ReplyTargetValue.ALL));
			json(r, 201, uit);
		}
		else if (p.get(0).equals("conversatie"))
			conversatie(r, a, p);
		else if (p.size() == 1 && p.get(0).equals("pdfexport") && m.equals("POST"))
			pdfExport(r, a);
		else
		{
			AbstractEvent e = store.events.get(Long.valueOf(p.get(0)));
			if (e == null || !store.zichtbaar(a, e))
				throw new Fout(404, null);
			if (p.size() == 1 && m.equals("GET"))
				json(r, 200, e);
			else if (p.size() == 2 && p.get(1).equals("reply") && m.equals("POST"))
				json(r, 201, maak(a, read(r, AbstractEvent.class, StandardCharsets.UTF_8), e,
					ReplyTargetValue.valueOf(r.q.getOrDefault("to", "all").toUpperCase())));
			else if (p.size() == 2 && p.get(1).equals("status") && m.equals("PUT"))
			{
				EventStatusObject status = read(r, EventStatusObject.class, StandardCharsets.UTF_8);
				String key = a.id + "/" + e.self().getId();
				if (Boolean.TRUE.equals(status.getLiked()))
					store.likes.add(key);
				else if (Boolean.FALSE.equals(status.getLiked()))
					store.likes.remove(key);
				if (Boolean.TRUE.equals(status.getGelezen()))
					store.gelezen.put(key, DateTime.now());
				e.setGewijzigdOp(DateTime.now());
				send(r.ex, 204, null, null);
			}
			else
				throw new Fout(404, null);
		}
	}

	/** E8/E9: a new event or reply from the account's owner. */
	private AbstractEvent maak(Acc a, AbstractEvent e, AbstractEvent parent, ReplyTargetValue to)
	{
		if (e instanceof KindFotoEvent)
			((KindFotoEvent) e).setUploadedFile(upload(((KindFotoEvent) e).getUploadedFile()));
		store.place(e, store.nextId(), DateTime.now(), store.afzender(a.eigenaar), parent, to);
		// Senders have read their own messages.
		store.gelezen.put(a.id + "/" + e.self().getId(), DateTime.now());
		store.personaliseer(a);
		return e;
	}

	private void conversatie(Req r, Acc a, List<String> p) throws IOException
	{
		if (p.size() == 1 && r.method.equals("GET"))
		{
			page(r, store.postvak(a, r.q));
			return;
		}
		Conversatie c = p.size() == 3 ? store.conversatie(Long.parseLong(p.get(1))) : null;
		if (c == null || !store.zichtbaar(a, c.getRoot()))
			throw new Fout(404, null);
		if (p.get(2).equals("event") && r.method.equals("GET"))
		{
			Map<String, String> q = new HashMap<>(r.q);
			q.put("rootEvent", c.getRoot().self().getId().toString());
			page(r, store.feed(a, q));
		}
		else if (p.get(2).equals("status") && r.method.equals("PUT"))
		{
			if (Boolean.TRUE.equals(read(r, ConversatieStatusObject.class, StandardCharsets.UTF_8).getGelezen()))
				for (AbstractEvent e : store.draad(c))
				{
					store.gelezen.put(a.id + "/" + e.self().getId(), DateTime.now());
					e.setGewijzigdOp(DateTime.now());
				}
			send(r.ex, 204, null, null);
		}
		else
			throw new Fout(404, null);
	}

	/**
	 * E12: exports a child's diary (the mail lands in the outbox at once, the export runs for a
	 * minute). Refused while the last export still runs, when the diary did not change since the
	 * last export, or that export is less than an hour old.
	 */
	private void pdfExport(Req r, Acc a) throws IOException
	{
		LinkableWrapper<DagboekPdfExportProcess> in = read(r, LinkableWrapper.class, StandardCharsets.UTF_8);
		for (DagboekPdfExportProcess process : in.getItems())
		{
			Kind kind = store.kinderen.get(process.getKind().self().getId());
			if (!a.kinderen.contains(kind))
				throw new Fout(403, null);
			DateTime vorige = store.pdfExports.get(kind.self().getId());
			if (vorige != null && vorige.plusMinutes(1).isAfterNow())
				throw new Fout(409, "PDF_EXPORT_ALREADY_IN_PROGRESS");
			if (vorige != null)
			{
				boolean gewijzigd = false;
				for (AbstractEvent e : store.events.values())
					gewijzigd |= e instanceof AbstractKindEvent && e.getGewijzigdOp().isAfter(vorige)
						&& ((AbstractKindEvent) e).getKinderen().contains(new EventKindPrimer(kind));
				if (!gewijzigd)
					throw new Fout(409, "PDF_EXPORT_UNCHANGED");
				if (vorige.plusHours(1).isAfterNow())
					throw new Fout(409, "PDF_EXPORT_TOO_RECENT");
			}
			store.pdfExports.put(kind.self().getId(), DateTime.now());
			store.outbox.add("Aan " + email(a) + ": het dagboek van " + kind.getVoornaam() + " als PDF");
		}
		send(r.ex, 204, null, null);
	}

	// --- sign-in providers ---

	private void remoteAuth(Req r, String provider) throws IOException
	{
		AuthenticationProviderValue value;
		try
		{
			value = AuthenticationProviderValue.valueOf(provider.toUpperCase());
		}
		catch (IllegalArgumentException e)
		{
			throw new Fout(404, null);
		}
		if (r.method.equals("GET"))
		{
			String state = random();
			RemoteAuthentication auth = new RemoteAuthentication();
			auth.setProvider(value);
			auth.setAuthenticateUrl(base() + "/aanmelden/" + provider + "?state=" + state + "&redirect_uri="
				+ URLEncoder.encode(r.q.get("callback"), "UTF-8"));
			auth.addParameter("state", state);
			json(r, 200, auth);
		}
		else if (r.method.equals("POST"))
		{
			RemoteAuthenticationResponse antwoord = read(r, RemoteAuthenticationResponse.class, StandardCharsets.ISO_8859_1);
			String[] code = codes.remove(String.valueOf(antwoord.getParameter("code")));
			if (code == null || !code[0].equals(provider) || !code[2].equals(antwoord.getParameter("state")))
				throw new Fout(403, null);
			String token = random();
			json(r, 200, store.make(VerifiedRemoteIdentity.class, "provider", provider, "id", code[1], "token", token,
				"signature", hmac(provider + "\n" + code[1] + "\n" + token)));
		}
		else
			throw new Fout(404, null);
	}

	/** The provider's sign-in page: signs in as the seeded user and redirects to the app's callback. */
	private void aanmelden(Req r, String provider)
	{
		// Unlike a provider's real sign-in page, no credentials are asked for. The first account
		// that holds a social identity is taken for any provider name, the state is copied through
		// unchecked, and the browser is redirected at once with a fresh code.
		for (Acc a : store.accounts.values())
			if (a.sociaal != null && r.q.containsKey("redirect_uri"))
			{
				String code = random();
				codes.put(code, new String[] { provider, a.sociaal, String.valueOf(r.q.get("state")) });
				r.ex.getResponseHeaders().set("Location", r.q.get("redirect_uri") + "?code=" + code + "&state="
					+ r.q.get("state"));
				send(r.ex, 302, null, null);
				return;
			}
		throw new Fout(404, null);
	}

	// --- photo upload (Transloadit assemblies) ---

	/**
	 * POST /assemblies: the multipart "image" parts plus the "signature" and "params" that
	 * submitData gave. Stores the images; the assembly is complete at once.
	 */
	private void assembly(Req r) throws IOException
	{
		Map<String, byte[]> velden = new HashMap<>();
		List<byte[]> afbeeldingen = new ArrayList<>();
		multipart(r, velden, afbeeldingen);
		String params = velden.containsKey("params") ? new String(velden.get("params"), StandardCharsets.UTF_8) : "";
		String signature = velden.containsKey("signature") ? new String(velden.get("signature"), StandardCharsets.UTF_8) : "";
		ObjectNode assembly = store.mapper.createObjectNode();
		// Transloadit also rejects params whose auth.expires time has passed. Here only the
		// HMAC-SHA1 over the params text is compared, keyed with this server's own random secret,
		// so the expiry that submitData writes is never read.
		if (!hmac(params).equals(signature))
		{
			assembly.put("error", "INVALID_SIGNATURE");
			send(r.ex, 403, "application/json", store.mapper.writeValueAsBytes(assembly));
			return;
		}
		String id = random();
		// The images are stored exactly as sent, and this first answer already says
		// ASSEMBLY_COMPLETED. Transloadit runs the template's steps first, and its first answer
		// can still report an assembly that is uploading or executing, which the client then polls
		// at assembly_url.
		assembly.put("ok", "ASSEMBLY_COMPLETED");
		assembly.put("assembly_id", id);
		assembly.put("assembly_url", base() + "/assemblies/" + id);
		assembly.put("template_id", store.mapper.readTree(params).path("template_id").asText());
		ArrayNode uploads = assembly.putArray("uploads");
		for (byte[] data : afbeeldingen)
		{
			String uploadId = random();
			boolean png = data.length > 1 && data[0] == (byte) 0x89, jpg = data.length > 1 && data[0] == (byte) 0xFF;
			String url = store.bewaar(id + "-" + uploadId + (png ? ".png" : jpg ? ".jpg" : ".bin"), data);
			uploads.addObject().put("id", uploadId).put("field", "image").put("size", data.length).put("url", url);
		}
		assemblies.put(id, assembly);
		send(r.ex, 200, "application/json", store.mapper.writeValueAsBytes(assembly));
	}

	/** The upload an app's UploadedFile refers to (assemblyId + uploadId), with its image URLs filled in. */
	private UploadedFile upload(UploadedFile file)
	{
		JsonNode f = store.mapper.valueToTree(file);
		ObjectNode assembly = assemblies.get(f.path("uploadContext").path("assemblyId").asText());
		for (JsonNode upload : assembly == null ? store.mapper.createArrayNode() : assembly.get("uploads"))
			if (upload.get("id").asText().equals(f.path("uploadId").asText()))
			{
				String url = upload.get("url").asText();
				Bestand b = store.bestanden.get(url.substring(url.lastIndexOf('/') + 1));
				int[] maat = { b.breedte, b.hoogte };
				return store.uploadedFile(assembly.get("assembly_id").asText(), upload.get("id").asText(),
					new String[] { url, url, url }, new int[][] { maat, maat, maat });
			}
		throw new Fout(400, null);
	}

	/** Splits a multipart/form-data body into text fields and the bytes of the "image" parts. */
	private static void multipart(Req r, Map<String, byte[]> velden, List<byte[]> afbeeldingen)
	{
		String type = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!bm.find())
			throw new Fout(400, null);
		byte[] grens = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = new byte[r.body.length + 2];
		body[0] = '\r';
		body[1] = '\n';
		System.arraycopy(r.body, 0, body, 2, r.body.length);
		int start = indexOf(body, grens, 0);
		while (start >= 0)
		{
			int kop = start + grens.length + 2;
			int einde = indexOf(body, grens, kop);
			int scheiding = einde < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), kop);
			if (scheiding < 0 || scheiding > einde)
				break;
			String headers = new String(body, kop, scheiding - kop, StandardCharsets.ISO_8859_1);
			Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			byte[] data = Arrays.copyOfRange(body, scheiding + 4, einde);
			if (nm.find() && nm.group(1).equals("image"))
				afbeeldingen.add(data);
			else if (nm.find(0))
				velden.put(nm.group(1), data);
			start = einde;
		}
	}

	private static int indexOf(byte[] data, byte[] zoek, int vanaf)
	{
		outer: for (int i = vanaf; i <= data.length - zoek.length; i++)
		{
			for (int j = 0; j < zoek.length; j++)
				if (data[i + j] != zoek[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// --- helpers ---

	private String email(Acc a)
	{
		for (Contactgegeven c : a.eigenaar.getContactgegevens())
			if (c.getSoort() != null && c.getSoort().getType() == TypeContactgegeven.Email)
				return c.getContactgegeven();
		return a.gebruikersnaam;
	}

	/** Range "items=S-E" (inclusive) over the whole list; {"items":[]} past its end. */
	private void page(Req r, List<?> alles) throws IOException
	{
		String range = r.ex.getRequestHeaders().getFirst("Range");
		int van = 0, tot = alles.size() - 1;
		Matcher rm = Pattern.compile("items=(\\d+)-(\\d+)").matcher(String.valueOf(range));
		if (rm.find())
		{
			van = Integer.parseInt(rm.group(1));
			tot = Math.min(Integer.parseInt(rm.group(2)), tot);
		}
		LinkableWrapper wrapper = new LinkableWrapper();
		wrapper.setItems(van <= tot ? new ArrayList<>(alles.subList(van, tot + 1)) : new ArrayList<>());
		if (van <= tot)
			r.ex.getResponseHeaders().set("Content-Range", "items " + van + "-" + tot + "/" + alles.size());
		json(r, 200, wrapper);
	}

	private <T> T read(Req r, Class<T> type, Charset charset) throws IOException
	{
		return store.mapper.readValue(new String(r.body, charset), type);
	}

	private void json(Req r, int status, Object body) throws IOException
	{
		send(r.ex, status, JSON, store.mapper.writeValueAsBytes(body));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body)
	{
		try
		{
			if (type != null)
				ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body == null ? -1 : body.length);
			if (body != null)
				try (OutputStream out = ex.getResponseBody())
				{
					out.write(body);
				}
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String raw)
	{
		Map<String, String> q = new HashMap<>();
		for (String deel : raw == null ? new String[0] : raw.split("&"))
		{
			String[] kv = deel.split("=", 2);
			q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1],
				StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	private String hmac(String tekst)
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(geheim.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(tekst.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String random()
	{
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
