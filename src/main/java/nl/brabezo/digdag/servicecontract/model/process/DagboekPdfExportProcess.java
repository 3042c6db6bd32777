/*
 * Serializable background process for the PDF export of a child's diary. It holds an external
 * document id and the KindPrimer it concerns, and both stay null until their setters are called.
 */
package nl.brabezo.digdag.servicecontract.model.process;

import nl.brabezo.digdag.servicecontract.model.kind.KindPrimer;

@SuppressWarnings("unused")
public class DagboekPdfExportProcess extends BackgroundProcess
{
	private static final long serialVersionUID = 1L;

	private String docRaptorId;

	private KindPrimer kind;

	public String getDocRaptorId()
	{
		return docRaptorId;
	}

	public void setDocRaptorId(String docRaptorId)
	{
		this.docRaptorId = docRaptorId;
	}

	public KindPrimer getKind()
	{
		return kind;
	}

	public void setKind(KindPrimer kind)
	{
		this.kind = kind;
	}

}
