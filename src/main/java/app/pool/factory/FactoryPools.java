package app.pool.factory;

import android.util.Log;

import f.i.i.d_2;
import f.i.i.f_2;

public final class FactoryPools {
   public static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
      @Override
      public void reset(Object object) {
      }
   };

   /**
    * The returned pool wraps a new f_2 of the given size and uses EMPTY_RESETTER, so released
    * instances are handed back without being reset.
    */
   public static <T extends Poolable> d_2<T> create(int size, Factory<T> factory) {
      f_2 pool = new f_2<>(size);
      Resetter resetter = FactoryPools.EMPTY_RESETTER;
      return new FactoryPools.FactoryPool(pool, factory, resetter);
   }

   public interface Factory<T> {
      T create();
   }

   public interface Poolable {
      PoolState getPoolState();
   }

   public interface Resetter<T> {
      void reset(T object);
   }

   public static final class FactoryPool<T> implements d_2<T> {
      public final Factory<T> factory;
      public final d_2<T> pool;
      public final Resetter<T> resetter;

      public FactoryPool(d_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
         this.pool = pool;
         this.factory = factory;
         this.resetter = resetter;
      }

      @Override
      public T b() {
         // If the wrapped pool yields null, a new instance comes from the factory, so b() only
         // returns null if the factory does.
         Object acquired = this.pool.b();
         Object instance = acquired;
         if (acquired == null) {
            instance = this.factory.create();
            // Level 2 is Log.VERBOSE; the message is only built when verbose logging is enabled
            // for the "FactoryPools" tag.
            if (Log.isLoggable("FactoryPools", 2)) {
               StringBuilder message = new StringBuilder("Created new ");
               message.append(instance.getClass());
               Log.v("FactoryPools", message.toString());
            }
         }

         // A Poolable must report a PoolState.DefaultPoolState, or this cast throws
         // ClassCastException.
         if (instance instanceof FactoryPools.Poolable) {
            ((PoolState.DefaultPoolState) ((FactoryPools.Poolable) instance).getPoolState()).released = false;
         }

         return (T) instance;
      }

      @Override
      public boolean a(T instance) {
         if (instance instanceof FactoryPools.Poolable) {
            ((PoolState.DefaultPoolState) ((FactoryPools.Poolable) instance).getPoolState()).released = true;
         }

         // The resetter runs before the instance goes back, and a() returns the wrapped pool's
         // answer as is.
         this.resetter.reset(instance);
         return this.pool.a(instance);
      }
   }
}
