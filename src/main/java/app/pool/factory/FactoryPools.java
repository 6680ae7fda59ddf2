package app.pool.factory;

import android.util.Log;

import androidx.core.util.Pools;

public final class FactoryPools {
   public static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
      @Override
      public void reset(Object object) {
      }
   };

   /**
    * The returned pool wraps a new SynchronizedPool of the given size and uses EMPTY_RESETTER, so released
    * instances are handed back without being reset.
    */
   public static <T extends Poolable> Pools.Pool<T> create(int size, Factory<T> factory) {
      Pools.SynchronizedPool pool = new Pools.SynchronizedPool<>(size);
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

   public static final class FactoryPool<T> implements Pools.Pool<T> {
      public final Factory<T> factory;
      public final Pools.Pool<T> pool;
      public final Resetter<T> resetter;

      public FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
         this.pool = pool;
         this.factory = factory;
         this.resetter = resetter;
      }

      @Override
      public T acquire() {
         // If the wrapped pool yields null, a new instance comes from the factory, so acquire() only
         // returns null if the factory does.
         Object acquired = this.pool.acquire();
         Object instance = acquired;
         if (acquired == null) {
            instance = this.factory.create();
            // The message is only built when verbose logging is enabled for the "FactoryPools" tag.
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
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
      public boolean release(T instance) {
         if (instance instanceof FactoryPools.Poolable) {
            ((PoolState.DefaultPoolState) ((FactoryPools.Poolable) instance).getPoolState()).released = true;
         }

         // The resetter runs before the instance goes back, and release() returns the wrapped pool's
         // answer as is.
         this.resetter.reset(instance);
         return this.pool.release(instance);
      }
   }
}
