/*
 * Fills the four injected fields of an ItemPropertiesPopupView: the built-in data manager, the
 * formatter, the metric unit manager and the message manager. One provider per field is held from
 * construction. injectMembers asks each provider for a value and sets the fields in a fixed order
 * through the static inject methods. Those methods assign directly to the fields, which they can
 * reach because they share the view's package, so each can also be called on its own for a single
 * field.
 */
package com.obrera.library.widget.editor.popup.properties;

import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ItemPropertiesPopupView_MembersInjector implements MembersInjector<ItemPropertiesPopupView> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<MetricUnitManager> metricUnitManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Only stores the providers; no value is fetched until injectMembers runs.
   */
  public ItemPropertiesPopupView_MembersInjector(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.formatterProvider = formatterProvider;
    this.metricUnitManagerProvider = metricUnitManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<ItemPropertiesPopupView> create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new ItemPropertiesPopupView_MembersInjector(builtInDataManagerProvider, formatterProvider, metricUnitManagerProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(ItemPropertiesPopupView instance) {
    // Every call asks each provider again, so whether two popups receive the same instance depends
    // on how that provider is bound.
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectMetricUnitManager(instance, metricUnitManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * The annotation records the fully qualified name of the field this method writes.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView.builtInDataManager")
  public static void injectBuiltInDataManager(ItemPropertiesPopupView instance,
      BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView.formatter")
  public static void injectFormatter(ItemPropertiesPopupView instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView.metricUnitManager")
  public static void injectMetricUnitManager(ItemPropertiesPopupView instance,
      MetricUnitManager metricUnitManager) {
    instance.metricUnitManager = metricUnitManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView.messageManager")
  public static void injectMessageManager(ItemPropertiesPopupView instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
