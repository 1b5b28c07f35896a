package com.norsalin.sdk.lib.android.common;

/**
 * Thrown when {@link SDKInitializer} is asked to initialize/terminate twice
 * without first terminating/initializing.
 * 
 * 
 */
public final class SDKInitializerException extends Exception
{
    /**
     * Fixed serialization version; change it only if the serialized form of this exception
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Empty constructor.
     */
    public SDKInitializerException()
    {
        super();
    }

    /**
     * @param detailMessage
     *            detail message.
     */
    public SDKInitializerException(final String detailMessage)
    {
        // Used with the SDKInitializer texts that say whether init or terminate was called out of
        // order.
        super(detailMessage);
    }

    /**
     * @param throwable
     *            cause.
     */
    public SDKInitializerException(final Throwable throwable)
    {
        super(throwable);
    }

    /**
     * @param detailMessage
     *            detail message.
     * @param throwable
     *            cause.
     */
    public SDKInitializerException(final String detailMessage,
            final Throwable throwable)
    {
        super(detailMessage, throwable);
    }

}
