package com.quarilix.devtools.extensions.base;

import com.quarilix.util.NdLocatedException;
import com.quarilix.util.NdWrappedException;
import com.quarilix.util.NdWrappedExceptionSupport;

/**
 * Exception that may be thrown during interaction with any Extension.
 */
public class NdExtensionsException
  extends NdWrappedException
  implements NdLocatedException
{
  /**
   * Whether this exception was already consumed.
   */
  private boolean consumed;
  /**
   * Set in every constructor to the creating thread. It is transient, so after deserialization it
   * is null, and getSourceThread returns null unless the wrapped source reports its own thread.
   */
  private transient Thread sourceThread;


  /**
   * Creates an exception that doesn't have any explanation message.
   */
  public NdExtensionsException()
  {
    sourceThread = Thread.currentThread();
  }


  /**
   * Creates an exception that doesn't have any explanation message.
   *
   * @param descriptor Throwable that describes more precisely what is
   * cause of this NdExtensionsException.
   */
  public NdExtensionsException(Throwable descriptor)
  {
    super(descriptor);

    sourceThread = Thread.currentThread();
  }


  /**
   * Creates an NdExtensionsException with the given message.
   *
   * @param text Text that explain what happened.
   */
  public NdExtensionsException(String text)
  {
    super(text);

    sourceThread = Thread.currentThread();
  }


  /**
   * Creates an NdExtensionsException with the given message and cause.
   *
   * @param text Text that explain what happened.
   * @param descriptor Throwable that describes
   * more precisely what is cause of this NdExtensionsException.
   */
  public NdExtensionsException(String text, Throwable descriptor)
  {
    super(text, descriptor);

    sourceThread = Thread.currentThread();
  }


  /**
   * This method will return the thread on which given exception
   * occurs.
   */
  public Thread getSourceThread()
  {
    Throwable sourceThrowable = getSourceThrowable();

    // A wrapped located exception supplies the thread of the original failure, so wrappers never
    // replace it with their own.
    if (sourceThrowable instanceof NdLocatedException)
    {
      return ((NdLocatedException)sourceThrowable).getSourceThread();
    }

    return sourceThread;
  }


  /**
   * Returns true if this exception was consumed successfully, false
   * if it was consumed by someone else or generaly was already consumed.
   */
  public boolean consume()
  {
    Throwable nextSourceThrowable =
        NdWrappedExceptionSupport.getNextSourceThrowable(this);
    boolean result;

    // Consumption is passed to the next extension exception in the chain, so a wrapper and what it
    // wraps share one flag. Consuming either makes both report consumed.
    if (nextSourceThrowable instanceof NdExtensionsRuntimeException)
    {
      NdExtensionsRuntimeException throwable =
        (NdExtensionsRuntimeException)nextSourceThrowable;
      result = throwable.consume();
    }
    else if (nextSourceThrowable instanceof NdExtensionsException)
    {
      NdExtensionsException throwable =
        (NdExtensionsException)nextSourceThrowable;
      result = throwable.consume();
    }
    else
    {
      // The test and the set happen under one lock, so among concurrent callers only one gets
      // true.
      synchronized(this)
      {
        if (!consumed)
        {
          consumed = true;
          result = true;
        }
        else
        {
          result = false;
        }
      }
    }

    return result;
  }


  /**
   * Returns true if this exception was already consumed.
   */
  public boolean isConsumed()
  {
    Throwable nextSourceThrowable =
        NdWrappedExceptionSupport.getNextSourceThrowable(this);
    boolean result;

    // This reads the same flag that consume would set, following the same chain.
    if (nextSourceThrowable instanceof NdExtensionsRuntimeException)
    {
      NdExtensionsRuntimeException throwable =
        (NdExtensionsRuntimeException)nextSourceThrowable;
      result = throwable.isConsumed();
    }
    else if (nextSourceThrowable instanceof NdExtensionsException)
    {
      NdExtensionsException throwable =
        (NdExtensionsException)nextSourceThrowable;
      result = throwable.isConsumed();
    }
    else
    {
      result = consumed;
    }

    return result;
  }
}
