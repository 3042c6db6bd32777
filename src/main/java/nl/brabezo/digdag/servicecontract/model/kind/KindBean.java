/*
 * Holds the state around a child's care agreement: the child, its OpvangOvereenkomst and
 * OpvangContract kept wired together, plus relations, removed relations, a group, a previous
 * agreement, the current substep and a NEW/EDIT/COPY state. Every constructor builds a new
 * OpvangOvereenkomst that points at the bean's kind and contract, starts at
 * LOCATIE_EN_PERIODE_KIEZEN and sets state NEW. Setters replace only their own field, so swapping
 * the kind or contract later leaves the agreement holding the objects it was built with.
 */
package nl.brabezo.digdag.servicecontract.model.kind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.brabezo.cobra.commons.interfaces.Omschrijfbaar;
import nl.brabezo.digdag.servicecontract.model.groep.GroepPrimer;
import nl.brabezo.digdag.servicecontract.model.identiteit.Identiteit;

public class KindBean implements Serializable, Omschrijfbaar
{
	/**
	 * Constructors always set NEW; within this class only setState changes it.
	 */
	public enum State
	{
		NEW, EDIT, COPY
	}

	private static final long serialVersionUID = 1L;

	private Identiteit hoofdContractant;

	private List<Identiteit> relaties = new ArrayList<Identiteit>();

	/**
	 * Has no setter, so it is filled only through the list that getVerwijderdeRelaties returns;
	 * nothing here moves entries between it and relaties.
	 */
	private List<Identiteit> verwijderdeRelaties = new ArrayList<Identiteit>();

	private GroepPrimer groep;

	private KindPrimer kind;

	private OpvangOvereenkomst opvangOvereenkomst;

	private OpvangContract opvangContract;

	/**
	 * Null unless setOudeOpvangOvereenkomst is called; no constructor fills it.
	 */
	private OpvangOvereenkomst oudeOpvangOvereenkomst;

	private OpvangOvereenkomstSubstap huidigeOpvangOvereenkomstSubstap;

	private State state;

	public KindBean()
	{
		// The child is created first so the new agreement can refer to it, then the contract is
		// attached, so getKind, getOpvangContract and the agreement all share these two objects.
		kind = new Kind();
		opvangOvereenkomst = new OpvangOvereenkomst();
		opvangOvereenkomst.setKind(kind);
		opvangContract = new OpvangContract();
		opvangOvereenkomst.setOpvangContract(opvangContract);
		huidigeOpvangOvereenkomstSubstap = OpvangOvereenkomstSubstap.LOCATIE_EN_PERIODE_KIEZEN;
		state = State.NEW;
	}

	/**
	 * Shared by both public constructors; kind and contract are stored as given, null included,
	 * and the agreement is wired to exactly these instances.
	 */
	protected KindBean(KindPrimer kind, OpvangContract contract)
	{
		opvangContract = contract;
		this.kind = kind;
		opvangOvereenkomst = new OpvangOvereenkomst();
		opvangOvereenkomst.setKind(kind);
		opvangOvereenkomst.setOpvangContract(opvangContract);
		huidigeOpvangOvereenkomstSubstap = OpvangOvereenkomstSubstap.LOCATIE_EN_PERIODE_KIEZEN;
		state = State.NEW;
	}

	/**
	 * Contructor voor incidenteel kind
	 * 
	 * @param kind
	 * @param contract
	 */
	public KindBean(IncidenteelKind kind, OpvangContract contract)
	{
		// The cast selects the protected KindPrimer constructor; without it this call would
		// resolve to this same constructor.
		this((KindPrimer) kind, contract);
	}

	/**
	 * Contructor voor structureel kind
	 * 
	 * @param kind
	 * @param contract
	 */
	public KindBean(Kind kind, OpvangContract contract)
	{
		this((KindPrimer) kind, contract);
	}

	public KindPrimer getKind()
	{
		return kind;
	}

	/**
	 * Replaces only this field; the OpvangOvereenkomst keeps pointing at the kind it was built
	 * with.
	 */
	public void setKind(KindPrimer kind)
	{
		this.kind = kind;
	}

	public OpvangOvereenkomst getOpvangOvereenkomst()
	{
		return opvangOvereenkomst;
	}

	public void setOpvangOvereenkomst(OpvangOvereenkomst opvangOvereenkomst)
	{
		this.opvangOvereenkomst = opvangOvereenkomst;
	}

	public OpvangContract getOpvangContract()
	{
		return opvangContract;
	}

	/**
	 * Like setKind, this does not update the contract held by the current OpvangOvereenkomst.
	 */
	public void setOpvangContract(OpvangContract opvangContract)
	{
		this.opvangContract = opvangContract;
	}

	public Identiteit getHoofdContractant()
	{
		return hoofdContractant;
	}

	public void setHoofdContractant(Identiteit hoofdContractant)
	{
		this.hoofdContractant = hoofdContractant;
	}

	public OpvangOvereenkomstSubstap getHuidigeOpvangOvereenkomstSubstap()
	{
		return huidigeOpvangOvereenkomstSubstap;
	}

	public void setHuidigeOpvangOvereenkomstSubstap(
		OpvangOvereenkomstSubstap huidigeOpvangOvereenkomstSubstap)
	{
		this.huidigeOpvangOvereenkomstSubstap = huidigeOpvangOvereenkomstSubstap;
	}

	@Override
	public String toOmschrijving()
	{
		// Delegates to the child, so a bean whose kind was set to null throws NullPointerException
		// here.
		return kind.toOmschrijving();
	}

	public List<Identiteit> getRelaties()
	{
		return relaties;
	}

	public void setRelaties(List<Identiteit> relaties)
	{
		this.relaties = relaties;
	}

	public GroepPrimer getGroep()
	{
		return groep;
	}

	public void setGroep(GroepPrimer groep)
	{
		this.groep = groep;
	}

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		this.state = state;
	}

	public OpvangOvereenkomst getOudeOpvangOvereenkomst()
	{
		return oudeOpvangOvereenkomst;
	}

	public void setOudeOpvangOvereenkomst(OpvangOvereenkomst oudeOpvangOvereenkomst)
	{
		this.oudeOpvangOvereenkomst = oudeOpvangOvereenkomst;
	}

	public List<Identiteit> getVerwijderdeRelaties()
	{
		return verwijderdeRelaties;
	}
}
