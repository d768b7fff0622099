/*
 * Holds a private log tag string and nothing else.
 */
package cn.solrirex.lib.utils.viewbinding.viewbind;

public final class FragmentViewBindingKt {

	private static final String TAG = "FragmentViewBinding";

}
