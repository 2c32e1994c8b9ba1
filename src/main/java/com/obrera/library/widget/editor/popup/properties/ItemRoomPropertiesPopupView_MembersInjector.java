/*
 * Fills the five injected fields of an ItemRoomPropertiesPopupView: the built-in data manager, the
 * formatter, the metric unit manager, the log record manager and the message manager. One provider
 * per field is held from construction. injectMembers asks each provider for a value and assigns
 * the fields in that order through the static inject methods. Each of those methods writes a
 * single field directly, which it can reach because it shares the view's package. This means one
 * field can be set on its own without touching the others.
 */
package com.obrera.library.widget.editor.popup.properties;

import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ItemRoomPropertiesPopupView_MembersInjector implements MembersInjector<ItemRoomPropertiesPopupView> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<MetricUnitManager> metricUnitManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Only stores the five providers; nothing is fetched from them here, so a provider whose value
   * is not yet ready causes no trouble until injection.
   */
  public ItemRoomPropertiesPopupView_MembersInjector(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.formatterProvider = formatterProvider;
    this.metricUnitManagerProvider = metricUnitManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<ItemRoomPropertiesPopupView> create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new ItemRoomPropertiesPopupView_MembersInjector(builtInDataManagerProvider, formatterProvider, metricUnitManagerProvider, logRecordManagerProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(ItemRoomPropertiesPopupView instance) {
    // Each provider is queried anew on every call, so how many popups share one manager instance
    // depends on how that provider is bound.
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectMetricUnitManager(instance, metricUnitManagerProvider.get());
    injectLogRecordManager(instance, logRecordManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * The annotation records the fully qualified name of the field written here; each inject method
   * below carries one for its own field.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView.builtInDataManager")
  public static void injectBuiltInDataManager(ItemRoomPropertiesPopupView instance,
      BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView.formatter")
  public static void injectFormatter(ItemRoomPropertiesPopupView instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView.metricUnitManager")
  public static void injectMetricUnitManager(ItemRoomPropertiesPopupView instance,
      MetricUnitManager metricUnitManager) {
    instance.metricUnitManager = metricUnitManager;
  }

  /**
   * This is the only field the other properties injector in this package does not set.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView.logRecordManager")
  public static void injectLogRecordManager(ItemRoomPropertiesPopupView instance,
      LogRecordManager logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView.messageManager")
  public static void injectMessageManager(ItemRoomPropertiesPopupView instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
