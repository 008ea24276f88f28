package co.jalvanor.ll.event;

/**
 * 国家信息更新事件
 */
public final class UpdateEvent {
}
