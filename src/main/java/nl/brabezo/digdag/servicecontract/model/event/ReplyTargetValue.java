/*
 * Three reply-target values, with no data or behaviour attached.
 */
package nl.brabezo.digdag.servicecontract.model.event;

public enum ReplyTargetValue
{
	ALL, SENDER, CUSTOM
}
