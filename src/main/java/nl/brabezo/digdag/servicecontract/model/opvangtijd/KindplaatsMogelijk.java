/*
 * Result codes stored per key in the kindplaatsen map of KindplaatsResponse, telling whether a
 * place is possible or why not.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

public enum KindplaatsMogelijk {
	MOGELIJK, EXTRA_PM_NODIG, LOCATIE_GESLOTEN, DAGDEEL_NIET_AANGEBODEN_OP_WEEKDAG,
	HEEFT_AL_RESERVERING_STRUCTUREEL, HEEFT_AL_RESERVERING_INCIDENTEEL,
	BOVEN_MAX_INGESTELDE_GROEPSGROOTTE, BOVEN_MAX_PKR;
}
