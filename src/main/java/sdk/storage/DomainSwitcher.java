/*
 * Chooses the next domain to connect to and writes it into PushConfig.currentDomain, keeping all
 * of its state in static fields. selectHost prefers unexpired ServerEntry items from the list
 * given to setHosts and rotates through them; when none is left, it cycles the default normal or
 * backup domain array. The check methods drive a three-state mode. Normal moves to try_normal or
 * backup after 15 days offline, and backup falls back to try_normal after 24 hours. Try_normal
 * returns to normal on checkNormalRecovery, or moves to backup once its try count reaches 10. Mode
 * changes happen only when ClientConfig.domainBackup is true.
 */
package sdk.storage;

import java.util.List;

import com.igexin.sdk.PushConfig;

/**
 * 下一个要连接的Domain的选择
 * 
 * 1. 优先使用服务器列表里未过期的域名, 已过期的会被移除
 * 2. 否则, 开启备份域名时按照当前的连接模式(normal/try_normal/backup)来选择下一个域名
 *    - normal/try_normal模式: 使用正常域名
 *    - backup模式:            使用备份域名
 *    未开启备份域名时使用正常域名
 */
public final class DomainSwitcher {
	/**
	 * 服务器列表
	 */
	private static List hosts;

	/**
	 * 缺省域名数组的索引
	 */
	private static int hostIndex = 0;

	/**
	 * 服务器列表的索引
	 */
	private static int listIndex = 0;

	/**
	 * try_normal模式下的尝试次数
	 */
	private static int tryCount = 0;

	/**
	 * Starts as NORMAL and is changed only by switchMode.
	 */
	private static ConnectionMode mode = ConnectionMode.NORMAL;

	public static void selectHost() {
		// 尝试使用服务器列表里的可用域名
		String nextHost = null;
		if (hosts != null) {
			long currentTime = System.currentTimeMillis();
			// 跳过并移除已过期的服务器
			while (!hosts.isEmpty()) {
				if (listIndex >= hosts.size()) {
					listIndex = 0;
				}
				// An unexpired entry advances listIndex, so the next call takes the entry after
				// it. An expired entry is removed and the loop tries the same index again, which
				// now holds the following entry.
				ServerEntry se = (ServerEntry) hosts.get(listIndex);
				if (se.expireTime >= currentTime) {
					listIndex++;
					nextHost = se.host;
					break;
				}
				hosts.remove(se);
			}
		}

		// 服务器列表里没有可用域名, 开始使用缺省域名
		if (nextHost == null) {
			if (ClientConfig.domainBackup) {
				// 获取当前模式
				if (mode == ConnectionMode.BACKUP) {// 使用备份域名
					// The pre-increment wraps the shared index: with three domains and hostIndex
					// 2, the next pick is index 0. The index is not reset when the mode changes,
					// so it carries over between the two arrays.
					hostIndex = ++hostIndex % PushConfig.backupDomains.length;
					nextHost = PushConfig.backupDomains[hostIndex];
				} else {// normal/try_normal使用正常域名
					hostIndex = ++hostIndex % PushConfig.normalDomains.length;
					nextHost = PushConfig.normalDomains[hostIndex];
				}
			}else // 默认缺省值
			{
				hostIndex = ++hostIndex % PushConfig.normalDomains.length;
				nextHost = PushConfig.normalDomains[hostIndex];
			}
		}
		// PushConfig.currentDomain作为最后选择的可用域名
		PushConfig.currentDomain = nextHost;
	}

	public static void setHosts(List hosts) {
		DomainSwitcher.hosts = hosts;
		listIndex = 0;
	}

	private static void switchMode(ConnectionMode newMode) {
		if (!ClientConfig.domainBackup)
			return;
		// 模式切换时清空服务器列表
		if (mode != newMode) {
			setHosts(null);
		}

		switch (newMode) {
		case BACKUP:// backup模式
			if (mode != newMode) {
				// 记录下切换到备份域名的时间
				ClientConfig.updateLastChange2BackupTime(System.currentTimeMillis());
			}

			PushConfig.currentDomain = PushConfig.backupDomains[0];
			PushConfig.firstServiceDomain = PushConfig.backupDomain;
			PushConfig.secondServiceDomain = PushConfig.backupDomain;
			PushConfig.thirdServiceDomain = PushConfig.backupDomain;
			break;
		case TRY_NORMAL:// 切换为try_normal模式
			if (mode != newMode) {
				tryCount = 0;
			}
		// TRY_NORMAL falls through to here, so it also sets the normal domains.
		case NORMAL:// 切换为normal模式
			PushConfig.currentDomain = PushConfig.normalDomains[0];
			PushConfig.firstServiceDomain = PushConfig.normalDomain;
			PushConfig.secondServiceDomain = PushConfig.normalDomain;
			PushConfig.thirdServiceDomain = PushConfig.normalDomain;
			break;
		}

		// mode is updated last, so the checks above compare against the previous mode.
		mode = newMode;
	}

	public static void checkBackupExpiry() {
		// 如果当前为备份模式，判断备份域名24小时是否过期,过期则切换到try_normal
		switch (mode) {
		case BACKUP:
			long current = System.currentTimeMillis();
			if (current - ClientConfig.lastChange2BackupTime > 24 * 60 * 60 * 1000) {
				switchMode(ConnectionMode.TRY_NORMAL);
			}
			break;
		}
	}

	public static void checkNormalRecovery() {
		// try_normal模式下恢复normal模式, normal模式下更新时间
		switch (mode) {
		case TRY_NORMAL:
			switchMode(ConnectionMode.NORMAL);
			break;
		case NORMAL:
			ClientConfig.updateLastOfflineTime(System.currentTimeMillis());
			break;
		}
	}

	public static void checkTryNormal() {
		// normal模式 如果距离上次离线时间超过15天则进入try_normal或者backup
		switch (mode) {
		case NORMAL:
			long current = System.currentTimeMillis();
			if (current - ClientConfig.lastOfflineTime > 15 * 24 * 60 * 60 * 1000) {
				if (current - ClientConfig.lastChange2BackupTime > 24 * 60 * 60 * 1000) {
					switchMode(ConnectionMode.TRY_NORMAL);
				} else
					switchMode(ConnectionMode.BACKUP);
			}
			break;
		case BACKUP:// 备份模式判断备份域名24小时是否过期
			if (System.currentTimeMillis() - ClientConfig.lastChange2BackupTime > 24 * 60 * 60 * 1000) {
				switchMode(ConnectionMode.TRY_NORMAL);
			}
			break;
		}

		if (ClientConfig.refreshOfflineTime) {
			ClientConfig.updateLastOfflineTime(System.currentTimeMillis());
		}

		switch (mode) {
		case TRY_NORMAL:
			tryCount++;
			// try_normal模式尝试10次仍未恢复就进入备份模式
			if (tryCount >= 10) {
				switchMode(ConnectionMode.BACKUP);
			}
		}
	}

}
