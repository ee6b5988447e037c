package sdk.storage;

/**
 * Which domains DomainSwitcher connects to: the normal ones, the normal ones on trial after a
 * backup period, or the backup ones.
 */
public enum ConnectionMode {
	NORMAL, TRY_NORMAL, BACKUP
}
