package com.quarilix.devtools.extensions.base;

import com.quarilix.util.NdLocatedException;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Exception that may be thrown during interaction with any Extension.
 */
public class NdExtensionsRuntimeException
  extends NdWrappedRuntimeException
  implements NdLocatedException
{
  /**
   * Whether this exception was already consumed.
   */
  private boolean consumed;
  /**
   * Set in every constructor to the creating thread. It is transient, so after deserialization it
   * is null unless the wrapped source reports its own thread.
   */
  private transient Thread sourceThread;


  /**
   * Creates an exception that doesn't have any explanation message.
   */
  public NdExtensionsRuntimeException()
  {
    sourceThread = Thread.currentThread();
  }


  /**
   * Creates an exception that doesn't have any explanation message.
   *
   * @param descriptor Throwable that describes more precisely what is
   * cause of this NdExtensionsRuntimeException.
   */
  public NdExtensionsRuntimeException(Throwable descriptor)
  {
    super(descriptor);

    sourceThread = Thread.currentThread();
  }


  /**
   * Creates an NdExtensionsRuntimeException with the given message.
   *
   * @param text Text that explain what happened.
   */
  public NdExtensionsRuntimeException(String text)
  {
    super(text);

    sourceThread = Thread.currentThread();
  }


  /**
   * Creates an NdExtensionsRuntimeException with the given message and cause.
   *
   * @param text Text that explain what happened.
   * @param descriptor Throwable that describes
   * more precisely what is cause of this NdExtensionsRuntimeException.
   */
  public NdExtensionsRuntimeException(String text, Throwable descriptor)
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

    // The original failure's thread is passed through, so wrapping never hides where the problem
    // happened.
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

    // Consumption is passed to the next extension exception in the chain, checked or unchecked, so
    // the whole chain shares the innermost flag.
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
      // The test and the set happen under one lock, so of concurrent callers exactly one gets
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

    // This reads the flag that consume would set, following the same chain.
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


  /**
   * Method that will check whether given Throwable is an NdExtensionsRuntimeException
   * and will create one if needed.
   */
  public static NdExtensionsRuntimeException makeExtensionRuntimeException(
      Throwable exception)
  {
    NdExtensionsRuntimeException result;

    // An instance of this type is returned as is, so repeated calls never nest wrappers. Anything
    // else, including a checked NdExtensionsException, becomes the cause of a new instance.
    if (exception instanceof NdExtensionsRuntimeException)
    {
      result = (NdExtensionsRuntimeException)exception;
    }
    else
    {
      result = new NdExtensionsRuntimeException(exception);
    }

    return result;
  }
}
