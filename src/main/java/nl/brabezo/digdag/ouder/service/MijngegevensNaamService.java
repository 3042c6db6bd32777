/*
 * Saves the user's self-entered first name, last name and passport photo to the account on the
 * server, then copies them into the locally stored relatie record. Photos whose URI scheme does
 * not contain "http" count as new; if there is at least one, the list is uploaded through the
 * Transloadit uploader using signed submit data fetched for the pasfoto template. If no name and
 * no photo result, neither the server nor the local database is touched. A finish broadcast is
 * sent in every case, carrying OK or whatever handleException adds.
 */
package nl.brabezo.digdag.ouder.service;

import android.content.Intent;
import android.net.Uri;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.ouder.model.PRelatie;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;
import nl.brabezo.digdag.servicecontract.model.integration.AssemblyFileType;
import nl.brabezo.digdag.servicecontract.model.integration.AssemblyResult;
import nl.brabezo.digdag.servicecontract.model.integration.UploadedFile;
import nl.brabezo.digdag.servicecontract.model.transloadit.TransloadItSubmitData;
import nl.brabezo.digdag.servicecontract.model.transloadit.TransloadItTemplate;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;
import nl.brabezo.digdag.servicecontract.resources.RestUploadContextResource;

public class MijngegevensNaamService extends DigdagIntentService {
	public static final String EXTRA_VOORNAAM = "voornaam";
	public static final String EXTRA_ACHTERNAAM = "achternaam";
	public static final String EXTRA_PHOTOS = "photos";
	
	private static final String DEBUG_TAG = MijngegevensNaamService.class.getSimpleName();

	public MijngegevensNaamService() {
		super(DEBUG_TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The same finish action is used by the other services here; sending it in finally means a
		// listener always hears back, whether the work succeeded or threw.
		Intent returnintent = new Intent("nl.brabezo.digdag.ouder.data.post.finish");
		try {
			RestAccountResource resource = new RestAccountResource(this).withOAuth();
			List<UploadedFile> uploadedFiles = new ArrayList<UploadedFile>();
			// Alleen uploaden als er nieuwe (niet-http) afbeeldingen tussen zitten
			if (intent.hasExtra(EXTRA_PHOTOS)) {
				ArrayList<String> photos = intent.getStringArrayListExtra(EXTRA_PHOTOS);
				boolean containsNewPhotos = false;
				for (String photo : photos) {
					if (!Uri.parse(photo).getScheme().contains("http")) {
						containsNewPhotos = true;
						break;
					}
				}
				if (containsNewPhotos) {
					RestUploadContextResource uploadContextResource =
						new RestUploadContextResource(this).withOAuth();
					TransloadItSubmitData submitData =
						uploadContextResource.submitData(TransloadItTemplate.pasfoto);
					NieuwVerhaalService.TransloaditUploader uploader = new NieuwVerhaalService.TransloaditUploader(this);
					uploader.setParameter("signature", submitData.getSignature());
					uploader.setParameter("params", submitData.getParams());
					// Once any photo is new, the whole list is handed to the uploader, including
					// entries that are already http URLs.
					uploader.setImageUris(intent.getStringArrayListExtra(EXTRA_PHOTOS));
					uploadedFiles.addAll(uploader.getResult());
				}
			}
			
			AccountSettings accountSettings = new AccountSettings();
			
			accountSettings.setZelfIngevuldeVoornaam(intent.getStringExtra(EXTRA_VOORNAAM));
			accountSettings.setZelfIngevuldeAchternaam(intent.getStringExtra(EXTRA_ACHTERNAAM));
			// Only the first uploaded file becomes the photo. An empty list leaves the photo null,
			// so it counts as "nothing to update" below.
			accountSettings.setPasfotoFile(uploadedFiles.isEmpty() ? null : uploadedFiles.get(0));
			
			//don't do anything when there is nothing to update
			if (!(accountSettings.getZelfIngevuldeVoornaam() == null && accountSettings.getZelfIngevuldeAchternaam() == null && accountSettings
				.getPasfotoFile() == null)) {
				
				// The server call comes before the local change, so if it throws, control jumps to
				// the catch and the local record keeps its old values.
				resource.setSettings(accountSettings);
				
				PRelatie relatie = getRelatie();
				// A null or empty name leaves the local value as it was, although the same value
				// was still sent to the server.
				if (!Strings.isNullOrEmpty(accountSettings.getZelfIngevuldeVoornaam())) {
					relatie.setVoornaam(accountSettings.getZelfIngevuldeVoornaam());
				}
				if (!Strings.isNullOrEmpty(accountSettings.getZelfIngevuldeAchternaam())) {
					relatie.setAchternaam(accountSettings.getZelfIngevuldeAchternaam());
				}
				if (accountSettings.getPasfotoFile() != null) {
					// The upload only names the file; the server's settings hold its image URLs.
					for (AssemblyResult res : resource.getSettings().getPasfotoFile().getAssemblyResults()) {
						// If several results have the small image type, the last one in the list
						// sets the URL.
						if (AssemblyFileType.IMAGE_SMALL.equals(res.getFileType())) {
							relatie.setPasfotoUrl(res.getFileUrl());
						}
					}
				}
				
				StaticValues.getSession(this).getPRelatieDao().updateInTx(relatie);
			}
			
			// OK is only reached after every step above has completed without an exception.
			returnintent.putExtra(Feedback.class.getName(), Feedback.OK);
		} catch (Exception e) {
			handleException(returnintent, e);
		} finally {
			sendBroadcast(returnintent);
		}
	}
}
