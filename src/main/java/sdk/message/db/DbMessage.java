/*
 * Message posted when a database task completes, carrying an integer tag.
 */
package sdk.message.db;

import sdk.common.framework.base.BaseMessage;

/**
 * 用于通知数据库任务已经完成的消息
 * 
 */
public final class DbMessage extends BaseMessage {
	public int tag = -980948;

	@Override
	public final int getType() {
		return 0x10006;
	}
}
