/*
 * Kind of Moment: the location's opening time, its closing time, or a fixed time; each constant
 * overrides toString with a readable Dutch label.
 */
package nl.brabezo.digdag.servicecontract.model.opvangtijd;

public enum SoortMoment {

	LOCATIE_OPENINGSTIJD {

		@Override
		public String toString()
		{
			return "Locatie openingstijd";
		}
	},
	LOCATIE_SLUITINGSTIJD {

		@Override
		public String toString()
		{
			return "Locatie sluitingstijd";
		}
	},
	VASTE_TIJD {

		@Override
		public String toString()
		{
			return "Vaste tijd";
		}
	};
}
