/*
 * Enum with three constants, combined with an active flag in AccountStatusObject.
 */
package nl.brabezo.digdag.servicecontract.model.auth;

public enum AccountStatus
{
	GEEN_ACCOUNT, ACCOUNT_INACTIEF, HEEFT_ACCOUNT;
}
