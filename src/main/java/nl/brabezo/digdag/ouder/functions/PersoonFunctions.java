/*
 * Derives display values from an IdentiteitPrimer, preferring names the person entered themselves
 * over registered ones and returning null for a null identity. volledigeNaam combines the
 * first-name and last-name functions. A separate function strips social-provider entries out of an
 * account's remote account list.
 */
package nl.brabezo.digdag.ouder.functions;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.util.Iterator;
import java.util.List;

import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAccount;
import nl.brabezo.digdag.servicecontract.model.identiteit.IdentiteitPrimer;

public class PersoonFunctions {

	/**
	 * Joins the chosen first name and the last-name part with a space, skipping a null part.
	 */
	public static Function<IdentiteitPrimer, String> volledigeNaam() {
		return new Function<IdentiteitPrimer, String>() {

			@Override
			public String apply(IdentiteitPrimer input) {
				return input == null
					? null : Joiner.on(" ").skipNulls().join(roepOfVoornaam().apply(input), tussenvoegselAchternaam().apply(input));
			}

		};
	}

	/**
	 * A non-empty self-entered last name wins; otherwise tussenvoegsel and achternaam are joined,
	 * e.g. "van" and "Dijk" give "van Dijk", and a null tussenvoegsel leaves just the achternaam.
	 */
	public static Function<IdentiteitPrimer, String> tussenvoegselAchternaam() {
		return new Function<IdentiteitPrimer, String>() {

			@Override
			public String apply(IdentiteitPrimer input) {
				return input == null ? null : !Strings.isNullOrEmpty(input.getZelfIngevuldeAchternaam()) ? input.getZelfIngevuldeAchternaam() : Joiner
					.on(" ").skipNulls().join(input.getTussenvoegsel(), input.getAchternaam());
			}

		};
	}

	/**
	 * Picks the first non-empty of self-entered first name, roepnaam, then voornaam; voornaam is
	 * returned even when empty or null.
	 */
	public static Function<IdentiteitPrimer, String> roepOfVoornaam() {
		return new Function<IdentiteitPrimer, String>() {

			@Override
			public String apply(IdentiteitPrimer input) {
				return input == null
					? null : !Strings.isNullOrEmpty(input.getZelfIngevuldeVoornaam())
						? input.getZelfIngevuldeVoornaam() : !Strings.isNullOrEmpty(input.getRoepnaam()) ? input.getRoepnaam() : input.getVoornaam();
			}

		};
	}

	public static Function<IdentiteitPrimer, String> pasfoto() {
		return new Function<IdentiteitPrimer, String>() {

			@Override
			public String apply(IdentiteitPrimer input) {
				return input == null ? null : input.getPasfotoUrl();
			}

		};
	}

	/**
	 * Removes every account whose provider is social through the iterator, which avoids a
	 * ConcurrentModificationException, and returns the list that getRemoteAccounts gave, now
	 * without them.
	 */
	public static Function<AccountSettings, List<RemoteAccount>> aantalRemoteAccounts() {
		return new Function<AccountSettings, List<RemoteAccount>>() {

			@Override
			public List<RemoteAccount> apply(AccountSettings input) {
				List<RemoteAccount> items = input.getRemoteAccounts();
				Iterator<RemoteAccount> iter = items.iterator();
				while (iter.hasNext()) {
					RemoteAccount item = iter.next();
					if (item.getProvider().isSocial())
						iter.remove();
				}
				return items;
			}

		};
	}

}
