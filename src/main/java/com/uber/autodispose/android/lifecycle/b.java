package com.uber.autodispose.android.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.m;

import com.uber.autodispose.OutsideScopeException;
import com.uber.autodispose.lifecycle.LifecycleEndedException;
import com.uber.autodispose.lifecycle.d;
import com.uber.autodispose.lifecycle.e;
import com.uber.autodispose.lifecycle.f;

import io.reactivex.l;

/**
 * An implementation of {@link e} that performs lifecycle event-binding for the given {@link androidx.lifecycle.Lifecycle}.
 */
public final class b implements e<Event> {

  private final LifecycleEventsObservable b_3;
  private final d<Event> a_4;

  static {
    // Maps each event to the event that ends its scope; the mapping is built but not kept.
    d<Event> correspondingEvents = event -> {
      switch (event) {
        case ON_CREATE:
          return Event.ON_DESTROY;
        case ON_START:
          return Event.ON_STOP;
        case ON_RESUME:
          return Event.ON_PAUSE;
        case ON_PAUSE:
          return Event.ON_STOP;
        default:
          throw new LifecycleEndedException("Lifecycle has ended! Last event was " + event);
      }
    };
  }

  private b(Lifecycle lifecycle, d<Event> correspondingEvents) {
    this.b_3 = new LifecycleEventsObservable(lifecycle);
    this.a_4 = correspondingEvents;
  }

  @Override public l<Event> b() {
    return b_3;
  }

  @Override public d<Event> c() {
    return a_4;
  }

  @Override public io.reactivex.d d() {
    return f.a(this);
  }

  @Override public Event a() {
    b_3.e();
    return b_3.f();
  }

  /**
   * Creates an instance whose scope ends on the given event.
   *
   * @param owner the lifecycle owner.
   * @param event the event that the source should terminate on.
   * @return a new {@link e} instance.
   */
  public static b a(m owner, Event event) {
    return a(owner.getLifecycle(), event);
  }

  /**
   * Creates an instance whose scope ends on the given event.
   *
   * @param lifecycle the lifecycle.
   * @param event the event that the source should terminate on.
   * @return a new {@link e} instance.
   */
  public static b a(Lifecycle lifecycle, Event event) {
    return a(lifecycle, new b_2(event));
  }

  /**
   * Factory method to create a new provider.
   *
   * @param lifecycle the lifecycle.
   * @param correspondingEvents function mapping a given event to its opposite.
   * @return a new {@link e} instance.
   */
  public static b a(Lifecycle lifecycle, d<Event> correspondingEvents) {
    return new b(lifecycle, correspondingEvents);
  }

  private static class b_2 implements d<Event> {

    private final Event X;

    b_2(Event event) {
      this.X = event;
    }

    @Override public Event apply(Event ev) throws OutsideScopeException {
      return X;
    }
  }
}
