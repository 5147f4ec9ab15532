package com.quarilix.devtools.rules;

/** A <code>SessionEvent</code> signals the status of a execution session. */
public class SessionEvent extends DevIdEvent {

    /** The execution session has been started. */
    public static final int STARTED = 1;

    /** The execution session has been suspended. */
    public static final int SUSPENDED = 2;

    /**
     * The execution session has been resumed after a <code>SUSPENDED</code>.
     */
    public static final int RESUMED = 3;

    /** The execution session has been completed. */
    public static final int COMPLETED = 4;

    /** The execution session has been aborted. */
    public static final int ABORTED = 5;

    /** The execution session has been reset. */
    public static final int RESET = 6;

    /** A message indicating the execution session status. */
    public static final int STATUS = 7;

    /** A message indicating some output. */
    public static final int MESSAGE = 8;

    /**
     * A single question related to the execution session was detected.
     */
    public static final int QUESTION = 9;

    /** A breakpoint related to the execution session has be activated. */
    public static final int BREAKPOINT = 10;

    /** The execution session has connected. */
    public static final int CONNECTED = 11;
    
    /** A question group has been detected */
    public static final int QUESTION_GROUP = 12;

    // Status text, if any.
    private String status;

    // Message, if any.
    private StyledText message;

    // Question, if any.
    private SessionQuestion question;

    // Breakpoint, if any.
    private BreakpointBase breakpoint;

    // Payload, if any.
    private RuleMatch payload;
    
    /**
     * Runs before the superclass constructor, so every event's source is an NdDevSessionManager;
     * getSessionManager relies on this for its cast.
     */
    private static Object checkSource(Object source) {
        if (!(source instanceof NdDevSessionManager))
            throw new IllegalArgumentException(
                                               NdStrings.format("SourceMustBeSessionManager", source));
        else
            return source;
    }

    /**
     * The type is not checked against the constants above; any int is accepted.
     */
    public SessionEvent(Object source, int type) {
        super(checkSource(source), type);
    }

    /**
     * Each overload sets exactly one payload field and leaves the others null.
     */
    public SessionEvent(Object source, int type, String status) {
        this(source, type);
        this.status = status;
    }

    public SessionEvent(Object source, int type, StyledText message) {
        this(source, type);
        this.message = message;
    }

    public SessionEvent(Object source, int type, SessionQuestion question) {
        this(source, type);
        this.question = question;
    }
    
    /**
     * The payload is not shown by toString.
     */
    public SessionEvent(Object source, int type, RuleMatch payload) {
        this(source, type);
        this.payload = payload;
    }

    public SessionEvent(Object source, int type, BreakpointBase breakpoint) {
        this(source, type);
        this.breakpoint = breakpoint;
    }

    /**
     * Gets the execution session status.
     * 
     * @return The execution session status, as a <code>String</code>, or
     *         <code>null</code>.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Gets the execution session message.
     * 
     * @return The execution session message, as a <code>StyledText</code>, or
     *         <code>null</code>.
     */
    public StyledText getMessage() {
        return message;
    }

    /**
     * Gets the execution session question.
     * 
     * @return The execution session question, as a
     *         <code>SessionQuestion</code>, or <code>null</code>.
     */
    public SessionQuestion getQuestion() {
        return question;
    }
    
    /**
     * Gets the payload of this event.
     */
    public RuleMatch getPayload() {
    	return payload;
    }

    /**
     * Gets the execution session breakpoint.
     * 
     * @return The <code>BreakpointBase</code>, or <code>null</code>.
     */
    public BreakpointBase getBreakpoint() {
        return breakpoint;
    }

    /**
     * Gets the session manager.
     * 
     * @return The session manager.
     */
    public NdDevSessionManager getSessionManager() {
        return (NdDevSessionManager) getSource();
    }

    /**
     * The case values must match the constants above when a type is added. Unknown ids yield null,
     * which toString prints as "null".
     */
    private String describeType() {
        switch (getId()) {
        case 1:
            return "STARTED";
        case 2:
            return "SUSPENDED";
        case 3:
            return "RESUMED";
        case 4:
            return "COMPLETED";
        case 5:
            return "ABORTED";
        case 6:
            return "RESET";
        case 7:
            return "STATUS";
        case 8:
            return "MESSAGE";
        case 9:
            return "QUESTION";
        case 10:
            return "BREAKPOINT";
        case 11:
            return "CONNECTED";
        case 12:
            return "QUESTION GROUP";
        default:
            return null;
        }
    }

    @Override
    public String toString() {
        // The message is printed through its plain text only.
        return "NdDevSessionEvent[source="
               + getSource()
               + ", "
               + describeType()
               + (message != null ? ", msg=" + message.getText() : "")
               + (status != null ? ", status=" + status : "")
               + (question != null ? ", question=" + question : "")
               + (breakpoint != null ? ", bp=" + breakpoint : "")
               + "]";
    }
}
