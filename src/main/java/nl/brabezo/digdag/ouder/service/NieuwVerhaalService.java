/*
 * Posts a story about one or more children to the server, with optional photos. If photos are
 * supplied, they are first sent to Transloadit. The upload signature and params come from the
 * server, and the returned upload ids become UploadedFile objects. Next the story event is created
 * through the event resource and stored locally, and each uploaded file is posted as a photo reply
 * to that created story. A finish broadcast is sent in every case, carrying OK or whatever
 * handleException adds.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nl.brabezo.cobra.restcontract.model.LinkableWrapper;
import nl.brabezo.digdag.ouder.BitmapResizer;
import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.activity.LoginActivity;
import nl.brabezo.digdag.ouder.dao.PKindDao;
import nl.brabezo.digdag.ouder.model.PKind;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.http.ReplyTarget;
import nl.brabezo.digdag.servicecontract.model.event.AbstractEvent;
import nl.brabezo.digdag.servicecontract.model.event.Adressering;
import nl.brabezo.digdag.servicecontract.model.event.EventInReplyToPrimer;
import nl.brabezo.digdag.servicecontract.model.event.KindAdressering;
import nl.brabezo.digdag.servicecontract.model.event.KindAdresseringTarget;
import nl.brabezo.digdag.servicecontract.model.event.KindFotoEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindVerhaalEvent;
import nl.brabezo.digdag.servicecontract.model.event.ReplyTargetValue;
import nl.brabezo.digdag.servicecontract.model.integration.UploadContext;
import nl.brabezo.digdag.servicecontract.model.integration.UploadedFile;
import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;
import nl.brabezo.digdag.servicecontract.model.transloadit.TransloadItSubmitData;
import nl.brabezo.digdag.servicecontract.model.transloadit.TransloadItTemplate;
import nl.brabezo.digdag.servicecontract.resources.RestEventResource;
import nl.brabezo.digdag.servicecontract.resources.RestUploadContextResource;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NieuwVerhaalService extends DigdagIntentService {

	/**
	 * Intent extra keys: EXTRA_INHOUD is the story text, EXTRA_PHOTOS a string list of image URIs,
	 * EXTRA_OVER a string list of child ids.
	 */
	public static final String EXTRA_INHOUD = "inhoud";
	public static final String EXTRA_PHOTOS = "photos";

	public static final String EXTRA_OVER = "over";

	private static final String DEBUG_TAG = NieuwVerhaalService.class.getSimpleName();

	public NieuwVerhaalService() {
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		// Sent from the finally block, so listeners receive this action on success and on failure
		// alike.
		Intent returnintent = new Intent("nl.brabezo.digdag.ouder.data.post.finish");

		try {
			RestEventResource eventClient = new RestEventResource(NieuwVerhaalService.this).withOAuth();

			List<UploadedFile> uploadedFiles = new ArrayList<UploadedFile>();
			// Photos are optional; without this extra, uploadedFiles stays empty and only the
			// story is posted.
			if (intent.hasExtra(EXTRA_PHOTOS)) {
				RestUploadContextResource uploadContextResource = new RestUploadContextResource(NieuwVerhaalService.this).withOAuth();

				// The server-issued signature and params for the foto template are added as form
				// fields and sent alongside the images in the single Transloadit request.
				TransloadItSubmitData data = uploadContextResource.submitData(TransloadItTemplate.foto);
				TransloaditUploader uploader = new TransloaditUploader(NieuwVerhaalService.this);
				uploader.setParameter("signature", data.getSignature());
				uploader.setParameter("params", data.getParams());

				uploader.setImageUris(intent.getStringArrayListExtra(EXTRA_PHOTOS));
				uploadedFiles.addAll(uploader.getResult());
			}

			KindVerhaalEvent verhaal = new KindVerhaalEvent();
			verhaal.setOmschrijving("Verhaaltje");
			verhaal.setInhoud(intent.getStringExtra(EXTRA_INHOUD));

			PKindDao kindDao = StaticValues.getSession(NieuwVerhaalService.this).getPKindDao();

			List<String> overKinderen = intent.getStringArrayListExtra(EXTRA_OVER);
			List<Adressering> ontvangers = new ArrayList<Adressering>();

			// Each numeric id yields two addressings of the same child, RELATIE and PMER, so two
			// children give four recipients; ids that fail Long.parseLong are skipped silently.
			for (String sId : overKinderen) {
				Long id;
				try {
					id = Long.parseLong(sId);
				} catch (NumberFormatException numberFormatException) {
					continue;
				}
				PKind pKind = kindDao.load(id);

				KindPrimer kp = pKind.convertTo(KindPrimer.class);
				ontvangers.add(new KindAdressering(kp, KindAdresseringTarget.RELATIE));
				ontvangers.add(new KindAdressering(kp, KindAdresseringTarget.PMER));
			}

			verhaal.setOntvangers(ontvangers);

			LinkableWrapper<AbstractEvent> wrapper = new LinkableWrapper<AbstractEvent>();
			wrapper.add(verhaal);
			// The created event returned by the server replaces the local draft, so later steps
			// store and reply to the server's version rather than the unsent object.
			wrapper = eventClient.create(getAccount().getIdentiteitUrl(), wrapper);
			verhaal = wrapper.getFirstAs(KindVerhaalEvent.class);

			saveOrUpdateRoot(verhaal);

			// One photo reply per uploaded file, each marked as a reply to the created story with
			// target ALL and stored locally as a reply.
			for (UploadedFile uploadedFile : uploadedFiles) {
				KindFotoEvent fotoevent = new KindFotoEvent();
				fotoevent.setInReplyTo(new EventInReplyToPrimer(verhaal, ReplyTargetValue.ALL));

				fotoevent.setOmschrijving("Foto bij verhaaltje");
				fotoevent.setUploadedFile(uploadedFile);
				KindFotoEvent reply = eventClient.reply(getAccount().getIdentiteitUrl(), verhaal, KindFotoEvent.class, fotoevent, ReplyTarget.ALL);

				saveOrUpdateReply(reply);
			}

			// Only reached when the upload, the story and every photo reply succeeded; any
			// exception skips straight to handleException.
			returnintent.putExtra(Feedback.class.getName(), Feedback.OK);
		} catch (Exception e) {
			handleException(returnintent, e);
		} finally {
			sendBroadcast(returnintent);
		}
	}

	/**
	 * Collects form parameters and image URIs, then getResult sends them as one multipart POST to
	 * the assemblies endpoint. It polls the assembly status and turns the reported uploads into
	 * UploadedFile objects. Each getResult call uses its own HTTP client and shuts it down
	 * afterwards.
	 */
	public static class TransloaditUploader {
		/**
		 * Kept in insertion order; duplicates are allowed and each becomes its own form part.
		 */
		private final List<NameValuePair> params;
		private ArrayList<Uri> imageUris = new ArrayList<Uri>();

		private static final String TRANSLOADIT_URL = "https://api2.transloadit.com";
		/**
		 * Poll limit and the delay between polls in milliseconds (5000).
		 */
		private static final int MAX_COMPLETED_CHECKS = 5;
		private static final int COMPLETED_RETRY = 5 * 1000;
		private final Context mContext;

		public TransloaditUploader(Context context) {
			mContext = context;
			params = new ArrayList<NameValuePair>();
		}

		/**
		 * Appends to the list, so repeated calls accumulate URIs instead of replacing them.
		 */
		public void setImageUris(ArrayList<String> imageUris) {
			for (String uri : imageUris) {
				this.imageUris.add(Uri.parse(uri));
			}
		}

		public void setParameter(String name, String value) {
			params.add(new BasicNameValuePair(name, value));
		}

		public List<UploadedFile> getResult() throws JSONException, IOException {
			HttpClient client = new DefaultHttpClient();
			try {
			HttpPost post = new HttpPost(LoginActivity.EnvironmentItem.server(TRANSLOADIT_URL) + "/assemblies");
			MultipartEntity entity = new MultipartEntity();

			// Set the User-Agent header
			String userAgent = Constants.getFormattedAppNameAndVersion(mContext);
			HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
			post.setHeader("User-Agent", userAgent);

			// Each image is resized to fit 2048 bounds and added as an "image" part named "foto";
			// a failure on one image is logged and that image left out, so the others are still
			// sent.
			for (Uri mImageUri : imageUris) {
				InputStream in = null;
				try {
					in = new BitmapResizer(mContext).setMaxBounds(2048).resizeToInputStream(mImageUri);
					InputStreamBody bin = new InputStreamBody(in, "foto");
					entity.addPart("image", bin);
				} catch (Exception e) {
					Log.e(DEBUG_TAG, e.getMessage(), e);
				} finally {
					if (in != null) {
						in.close();
					}
				}
			}

			for (NameValuePair keyvalue : params) {
				StringBody sb = new StringBody(keyvalue.getValue());
				FormBodyPart fbp = new FormBodyPart(keyvalue.getName(), sb);
				entity.addPart(fbp);
			}

			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			String body = EntityUtils.toString(resp.getEntity());

			// The response must be a JSON object; otherwise JSONException propagates to the
			// caller.
			JSONObject payload = new JSONObject(body);

			// Poll the assembly until it reports completion
			int completedChecks = 0;
			// The counter rises once per pass (at the end of the body), so the body runs at most
			// MAX_COMPLETED_CHECKS times. That is at most about 25 s of
			// waiting.
			while (completedChecks < MAX_COMPLETED_CHECKS) {
				// Every pass reads "ok" and "assembly_url", so a payload missing either throws.
				// Once the status is ASSEMBLY_COMPLETED, later passes skip the sleep and the fetch
				// and only count. Example: incomplete on pass 1 (sleep, fetch), completed on pass
				// 2, passes 3 to 5 do nothing.
				String ok = payload.getString("ok");
				String assemblyUrl = payload.getString("assembly_url");
				if (!ok.equals("ASSEMBLY_COMPLETED")) {
					try {
						Thread.sleep(COMPLETED_RETRY);
					} catch (InterruptedException e) {
						// An interrupted sleep is only logged; polling continues with the next
						// fetch.
						Log.e(DEBUG_TAG, "Sleep interrupted");
					}

					payload = getAssembly(client, assemblyUrl);
				}
				completedChecks++;
			}

			List<UploadedFile> uploadedFiles = new ArrayList<UploadedFile>();
			// Whatever payload is current after the loop is used; if it lacks assembly_id or
			// uploads, the method returns null rather than an empty list.
			if (payload != null && !payload.isNull("assembly_id") && !payload.isNull("uploads")) {
				// One UploadContext with the assembly id is shared by every file of this assembly.
				UploadContext uploadContext = new UploadContext();
				uploadContext.setAssemblyId(payload.getString("assembly_id"));
				JSONArray uploads = payload.getJSONArray("uploads");
				for (int i = 0; i < uploads.length(); i++) {
					// Null entries and entries without an id are skipped, so the list can be
					// shorter than the number of images sent.
					JSONObject upload = uploads.isNull(i) ? null : uploads.getJSONObject(i);
					if (upload != null && !upload.isNull("id")) {
						UploadedFile uploadedFile = new UploadedFile();
						uploadedFile.setUploadContext(uploadContext);
						uploadedFile.setUploadId(upload.getString("id"));
						uploadedFiles.add(uploadedFile);
					}
				}
			} else {
				uploadedFiles = null;
			}
			return uploadedFiles;
			} finally {
				// Runs on both return and exception, releasing the client's connections.
				client.getConnectionManager().shutdown();
			}
		}

		/**
		 * Fetches the assembly status with a single GET through the caller's client and parses the
		 * body as JSON.
		 */
		private JSONObject getAssembly(HttpClient client, String url) throws IOException, JSONException {
			HttpGet get = new HttpGet(url);
			HttpResponse resp = client.execute(get);
			String body = EntityUtils.toString(resp.getEntity());

			return new JSONObject(body);
		}
	}

}
