/*
 * Dagger members injector that sets NumberPickerView's formatter field. It asks the provider once
 * per injectMembers call and assigns the value through the static injectFormatter, which callers
 * can also use directly with their own formatter.
 */
package com.obrera.library.widget;

import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class NumberPickerView_MembersInjector implements MembersInjector<NumberPickerView> {
  private final Provider<Formatter> formatterProvider;

  public NumberPickerView_MembersInjector(Provider<Formatter> formatterProvider) {
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<NumberPickerView> create(Provider<Formatter> formatterProvider) {
    return new NumberPickerView_MembersInjector(formatterProvider);
  }

  @Override
  public void injectMembers(NumberPickerView instance) {
    injectFormatter(instance, formatterProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.NumberPickerView.formatter")
  public static void injectFormatter(NumberPickerView instance, Formatter formatter) {
    // A direct field write, which only compiles if the field is not private.
    instance.formatter = formatter;
  }
}
