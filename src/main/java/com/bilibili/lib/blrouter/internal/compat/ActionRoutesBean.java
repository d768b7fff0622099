/*
 * Adapts a legacy Action, given either as an instance or as a class provider, into an IRoutes
 * entry with one route per URI string. getRoutes walks the URIs through Iter, which turns each one
 * into a segment list of scheme, host, path segments and an optional empty trailing segment, while
 * getActionProvider supplies the Action itself. Ordinaler, launcher type, empty attributes and the
 * empty interceptor array are the same for every instance, so only the URIs, the action source and
 * the module vary.
 */
package com.bilibili.lib.blrouter.internal.compat;

import android.net.Uri;

import com.bilibili.lib.blrouter.AttributeContainer;
import com.bilibili.lib.blrouter.Launcher;
import com.bilibili.lib.blrouter.Module;
import com.bilibili.lib.blrouter.Ordinaler;
import com.bilibili.lib.blrouter.RouteInterceptor;
import com.bilibili.lib.blrouter.internal.DefaultAttributeContainer;
import com.bilibili.lib.blrouter.internal.IRoutes;
import com.bilibili.lib.router.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import javax.inject.Provider;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class ActionRoutesBean implements IRoutes {

  /**
   * Route strings in order; the first is also the route name, so an empty array makes getRouteName
   * throw ArrayIndexOutOfBoundsException.
   */
  private final String[] uris;
  private final Provider<? extends Action<?>> actionProvider;
  private final Provider<Class<?>> actionClassProvider;
  private final Module module;

  private ActionRoutesBean(final String[] uris, final Provider<? extends Action<?>> actionProvider, final Provider<Class<?>> actionClassProvider, final Module module) {
    this.uris = uris;
    this.actionProvider = actionProvider;
    this.actionClassProvider = actionClassProvider;
    this.module = module;
  }

  /**
   * The provider returns this same action object on every call, and the class comes from its
   * getClass.
   */
  public ActionRoutesBean(final String[] uris, final Action<?> action, final Module module) {
    this(uris, () -> action, action::getClass, module);
  }

  /**
   * Each call to the resulting action provider asks actionClassProvider for the class again and
   * builds a fresh instance with its no-argument constructor; asSubclass throws ClassCastException
   * for a non-Action class, and reflection failures pass on unchecked through rethrow.
   */
  public ActionRoutesBean(final String[] uris, final Provider<Class<?>> actionClassProvider, final Module module) {
    this(uris, () -> {
      final Class<?> actionClass = actionClassProvider.get();
      try {
        return actionClass.asSubclass(Action.class).newInstance();
      }
      catch (Throwable t) { throw rethrow(t); }
    }, actionClassProvider, module);
  }

  public final Provider<? extends Action<?>> getActionProvider() {
    return this.actionProvider;
  }

  @Override
  public final String getRouteName() {
    return this.uris[0];
  }

  @Override
  public final Iterator<List<String>> getRoutes() {
    // A new Iter per call, so each walk starts at the first URI; the raw cast bridges Iter's
    // List<? extends String> element type to the declared List<String>.
    return (Iterator<List<String>>) (Iterator) new Iter(this.uris);
  }

  @Override
  public final Ordinaler getOrdinaler() {
    return ActionOrdinaler.INSTANCE;
  }

  @Override
  public final Class<?> getClazz() {
    // Asks the provider on every call instead of caching, so with the class-provider constructor
    // the class is looked up each time.
    return this.actionClassProvider.get();
  }

  @Override
  public final Class<? extends Launcher> getLauncher() {
    return Launcher.class;
  }

  @Override
  public final Module getModule() {
    return this.module;
  }

  @Override
  public final AttributeContainer getAttributes() {
    return DefaultAttributeContainer.CREATOR.getEMPTY();
  }

  @Override
  public final Class<? extends RouteInterceptor>[] getInterceptors() {
    return new Class[0];
  }

  @Override
  public String toString() {
    return "ActionRoutesBean(uris=" + Arrays.toString(this.uris) + ", actionClass=" + this.actionClassProvider.get() + ")";
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable propagates unchanged; the
    // RuntimeException return type only lets callers write throw rethrow(t).
    throw (T) thrown;
  }

  private static final class Iter implements Iterator<List<? extends String>>, KMappedMarker {

    /**
     * Position of the next URI; it advances only after a URI passes both checks, so a failing URI
     * throws again on every later next call.
     */
    private int index;
    private final String[] uris;

    public Iter(final String[] uris) {
      this.uris = uris;
    }

    public final int getIndex() {
      return this.index;
    }

    @Override
    public boolean hasNext() {
      return this.index < this.uris.length;
    }

    public final void setIndex(int index) {
      this.index = index;
    }

    @Override
    public List<String> next() {
      // No hasNext check here, so calling past the end throws ArrayIndexOutOfBoundsException.
      Uri uri = Uri.parse(this.uris[this.index]);
      String scheme = uri.getScheme();
      if (scheme == null) {
        throw new IllegalArgumentException(("Illegal action url: " + uri).toString());
      } else {
        CharSequence cs = uri.getHost();
        boolean hasHost = false;
        boolean notEmpty;
        if (cs != null) {
          if (cs.length() > 0) {
            notEmpty = true;
          } else {
            notEmpty = false;
          }

          if (notEmpty) {
            hasHost = true;
          }
        }

        String host;
        if (hasHost) {
          host = cs.toString();
        } else {
          host = null;
        }

        // A null or empty host is rejected the same way as a missing scheme.
        if (host == null) {
          throw new IllegalArgumentException(("Illegal action url: " + uri).toString());
        } else {
          List pathSegments = uri.getPathSegments();

          ArrayList list = new ArrayList(pathSegments.size() + 3);
          list.add(scheme);
          list.add(host);
          CollectionsKt.addAll(list, pathSegments);
          // keep a trailing slash as an empty last segment
          if (StringsKt.endsWith(this.uris[this.index++], '/', false)) {
            list.add("");
          }

          return list;
        }
      }
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

  }

}
