package app.lifecycle;

import android.os.Handler;
import android.os.Looper;

import app.lifecycle.log.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A thread utils.
 */
public final class ThreadUtils {
	public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * A cache of thread pool.
	 */
	public static final Map<Integer, Map<Integer, ExecutorService>> POOLS = new HashMap<>();

	/**
	 * Holds each task from submission until its success, failure or cancel callback runs. A task
	 * still listed here is refused by executeOnPool.
	 */
	public static final Map<Task, ExecutorService> TASK_MAP = new ConcurrentHashMap<>();

	public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

	public static final Timer TIMER = new Timer();

	public static abstract class Task<T> implements Runnable {

		/**
		 * 0 new, 1 running, 2 failed, 3 succeeded, 4 cancelled, 5 cancelled and interrupted. Any
		 * value above 1 is final.
		 */
		public final AtomicInteger state = new AtomicInteger(0);

		public volatile boolean serial;

		public volatile Thread runner;

		/**
		 * All tasks share the one sExecutor, which is created on first use.
		 */
		public final Executor getExecutor() {
			if (sExecutor == null) {
				sExecutor = new SerialExecutor();
			}
			return sExecutor;
		}

		public void removeFromTaskMap() {
			TASK_MAP.remove(this);
		}

		/**
		 * The doing task.
		 *
		 * @return the result of task
		 */
		public abstract T doInBackground() throws Throwable;

		/**
		 * Called when the task is successful.
		 *
		 * @param result The result of task.
		 */
		public abstract void onSuccess(T result);

		/**
		 * Called when the task fails.
		 *
		 * @param t The throwable.
		 */
		public abstract void onFail(Throwable t);

		/**
		 * Called when the task is canceled.
		 */
		public abstract void onCancel();

		/**
		 * Cancel the task.
		 *
		 * <p>If the task has been canceled or finished, nothing will happen.</p>
		 *
		 * @param mayInterruptIfRunning True to interrupt the runner,
		 *                              false to interrupt nothing.
		 */
		public void cancel(final boolean mayInterruptIfRunning) {
			synchronized (state) {
				// A task that has already failed, succeeded or been cancelled is left unchanged.
				if (state.get() > 1) return;
				state.set(4);
			}
			if (mayInterruptIfRunning && runner != null) {
				runner.interrupt();
			}
			getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// onCancel runs on the shared executor, not on the thread that called cancel.
					onCancel();
					removeFromTaskMap();
				}
			});
		}

		public boolean isCanceled() {
			return state.get() >= 4;
		}

		@SuppressWarnings("all")
		@Override
		public void run() {
			if (serial) {
				// A serial task claims 0 to 1 once and records its runner. Later runs go ahead
				// only while the state is still 1.
				if (runner != null) {
					if (state.get() != 1) return;
				} else {
					if (!state.compareAndSet(0, 1)) return;
					runner = Thread.currentThread();
				}
			} else {
				if (!state.compareAndSet(0, 1)) return;
				runner = Thread.currentThread();
			}
			try {
				// Lets the InterruptedException handler below compile
				if (false) {
					throw (InterruptedException) null;
				}
				final T t = doInBackground();
				if (serial) {
					// On serial success the state stays at 1 so the task can run again, and it is
					// not removed from TASK_MAP.
					if (state.get() != 1) return;
					getExecutor().execute(new Runnable() {
						@Override
						public void run() {
							onSuccess(t);
						}
					});
				} else {
					// Fails if cancel has set 4 in the meantime, so onSuccess never follows
					// onCancel.
					if (!state.compareAndSet(1, 3)) return;
					getExecutor().execute(new Runnable() {
						@Override
						public void run() {
							onSuccess(t);
							removeFromTaskMap();
						}
					});
				}
			} catch (InterruptedException ignored) {
				// No callback is queued here; cancel has already queued onCancel.
				state.compareAndSet(4, 5);
			} catch (final Throwable throwable) {
				// A failure after a cancel is dropped.
				if (!state.compareAndSet(1, 2)) return;
				getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						onFail(throwable);
						removeFromTaskMap();
					}
				});
			}
		}
	}

	public static abstract class SimpleTask<T> extends Task<T> {

		@Override
		public void onCancel() {
			LogUtils.reportError("ThreadUtils", "onCancel: " + Thread.currentThread(), false);
		}

		@Override
		public void onFail(Throwable t) {
			LogUtils.logException("ThreadUtils", "onFail: ", t, true);
		}
	}

	/**
	 * Executes the task on the cached thread pool with normal priority.
	 */
	public static <T> void executeCached(final Task<T> task){
		executeOnPool(getPool(CACHED, Thread.NORM_PRIORITY), task);
	}


	/**
	 * Executes the task on the cached thread pool with the given thread priority.
	 */
	public static <T> void executeWithPriority(final Task<T> task, final int priority) {
		// Each priority gets its own pool.
		executeOnPool(getPool(CACHED, priority), task);
	}

	/**
	 * Executes the task on the given pool; a task can only be executed once.
	 */
	public static <T> void executeOnPool(final ExecutorService pool, final Task<T> task) {
		// The check and the put happen as one step, so two concurrent calls cannot both submit the
		// same task.
		synchronized (TASK_MAP) {
			if (TASK_MAP.get(task) != null) {
				LogUtils.reportError("ThreadUtils", "Task can only be executed once.", false);
				return;
			}
			TASK_MAP.put(task, pool);
		}
		pool.execute(task);
	}

	// The constants below are used to hint at the type of thread pool.

	/**
	 * Single thread pool.
	 */
	private static final int SINGLE = -1;

	/**
	 * I/O thread pool.
	 */
	private static final int IO = -4;

	/**
	 * Cached thread pool.
	 */
	private static final int CACHED = -2;

	/**
	 * CPU thread pool.
	 */
	private static final int CPU = -8;

	/**
	 * Pools are keyed by type, then by priority. For example, getPool(CACHED, 5) and
	 * getPool(CACHED, 10) return two different pools.
	 */
	public static ExecutorService getPool(final int type, final int priority) {
		synchronized (POOLS) {
			Map<Integer, ExecutorService> typePools = POOLS.get(type);
			ExecutorService pool;
			if (typePools == null) {
				typePools = new ConcurrentHashMap<>();
				pool = TaskPoolExecutor.createPool(type, priority);
				typePools.put(priority, pool);
				POOLS.put(type, typePools);
			} else {
				pool = typePools.get(priority);
				if (pool == null) {
					pool = TaskPoolExecutor.createPool(type, priority);
					typePools.put(priority, pool);
				}
			}
			return pool;
		}
	}

	public static Executor sExecutor;

	/**
	 * Runs the task callbacks on the main thread, in the order they are handed in.
	 */
	public static final class SerialExecutor implements Executor {
		@Override
		public void execute(final Runnable command) {
			MAIN_HANDLER.post(command);
		}
	}

	public static final class NamedThreadFactory
			extends AtomicLong
			implements ThreadFactory {
		public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
		public final String namePrefix;
		public final int priority;

		public NamedThreadFactory(final String prefix, final int priority) {
			// For example, the first cached factory names its threads "cached-pool-1-thread-0",
			// "-1", and so on.
			namePrefix = prefix + "-pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
			this.priority = priority;
		}

		@Override
		public Thread newThread(final Runnable r) {
			Thread t = new Thread(r, namePrefix + getAndIncrement()) {
				@Override
				public void run() {
					try {
						// Throwables from the task are logged here, so the uncaught handler sees
						// only what escapes this block.
						super.run();
					} catch (Throwable t) {
						LogUtils.logException("ThreadUtils", "Request threw uncaught throwable", t, true);
					}
				}
			};
			t.setDaemon(false);
			t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread t, Throwable e) {
					System.out.println(e);
				}
			});
			t.setPriority(priority);
			return t;
		}
	}

	public static final class TaskQueue extends LinkedBlockingQueue<Runnable> {
		public int capacity = Integer.MAX_VALUE;
		public volatile TaskPoolExecutor pool;
		public TaskQueue() {
		}

		public TaskQueue(boolean zeroCapacity) {
			super();
			if (zeroCapacity)
				capacity = 0;
		}

		@Override
		public boolean offer(Runnable o) {
			// Refuse the task while the queue is full and the pool can still grow,
			// so that TaskPoolExecutor creates a new thread instead
			if (capacity <= size() && (pool != null && pool.getPoolSize() < pool.getMaximumPoolSize()))
				return false;
			else
				return super.offer(o);
		}
	}

	public static final class TaskPoolExecutor extends ThreadPoolExecutor {

		public final AtomicInteger submittedCount = new AtomicInteger();

		public TaskQueue queue;

		public static ExecutorService createPool(final int type, final int priority) {
			switch (type) {
				case CPU:
					// With 4 CPUs this gives 5 core and 9 maximum threads. The extra threads exit
					// after 30 s idle.
					return new TaskPoolExecutor(CPU_COUNT + 1, 2 * CPU_COUNT + 1, 30, TimeUnit.SECONDS,
							new TaskQueue(true), new NamedThreadFactory("cpu", priority));
				case IO:
					// With 4 CPUs this gives a fixed 9 threads, and further tasks wait in the
					// queue.
					return new TaskPoolExecutor(2 * CPU_COUNT + 1, 2 * CPU_COUNT + 1, 30, TimeUnit.SECONDS,
							new TaskQueue(), new NamedThreadFactory("io", priority));
				case CACHED:
					// Has no core threads and up to 128 threads, each exiting after 60 s idle.
					return new TaskPoolExecutor(0, 128, 60L, TimeUnit.SECONDS,
							new TaskQueue(true), new NamedThreadFactory("cached", priority));
				case SINGLE:
					return new TaskPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
							new TaskQueue(), new NamedThreadFactory("single", priority));
				default:
					// A positive type is a fixed thread count. For example, type 3 gives three
					// "fixed(3)" threads.
					return new TaskPoolExecutor(type, type, 0, TimeUnit.MILLISECONDS,
							new TaskQueue(), new NamedThreadFactory("fixed(" + type + ")", priority));
			}
		}

		public TaskPoolExecutor(int corePoolSize,
										  int maximumPoolSize,
										  long keepAliveTime,
										  TimeUnit unit,
										  TaskQueue workQueue,
										  ThreadFactory threadFactory) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
					threadFactory);
			// TaskQueue.offer reads this back-reference. Until it is set, every offer queues the
			// task.
			workQueue.pool = this;
			queue = workQueue;
		}

		@Override
		public void execute(Runnable command) {
			// Tasks submitted after shutdown are dropped without a rejection.
			if (isShutdown()) {
				return;
			}
			submittedCount.incrementAndGet();
			try {
				super.execute(command);
			} catch (RejectedExecutionException ex) {
				LogUtils.logException("ThreadUtils", "This will not happen!", ex, true);
				// Reached when the pool filled up between the refused offer and the thread start.
				// Since the pool is now at its maximum, the retried offer queues the task.
				queue.offer(command);
			} catch (Throwable t) {
				submittedCount.decrementAndGet();
			}
		}

		@Override
		public void afterExecute(Runnable r, Throwable t) {
			// submittedCount counts tasks that have been submitted and have not yet finished.
			submittedCount.decrementAndGet();
			super.afterExecute(r, t);
		}
	}

}
