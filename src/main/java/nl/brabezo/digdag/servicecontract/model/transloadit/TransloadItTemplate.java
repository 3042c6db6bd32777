/*
 * Three fixed lower-case names: pasfoto, foto and dagboekpdf.
 */
package nl.brabezo.digdag.servicecontract.model.transloadit;

public enum TransloadItTemplate
{
	pasfoto, foto, dagboekpdf
}
