/*
 * Declares an empty abstract type with no members or behavior.
 */
package br.com.sellero.guiatv.ui.main;

public abstract class MainContentFragment {
}
