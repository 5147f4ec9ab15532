package com.quarilix.devtools.ui;

/**
 * A MessageSink that ignores all messages.
 *
 */
public class NullMessageSink implements MessageSink
	{

	/****************************************************************
	* addMessage
	****************************************************************/		
		public void addMessage (Object component,
							int severity,
							Object msg, Object msgObj)
			{
			}

	/****************************************************************
	* clearMessages
	****************************************************************/			
		public void clearMessages(Object component)
			{
			}
			
	/****************************************************************
	* clearAllMessages
	****************************************************************/			
		public void clearAllMessages()
			{
			}
			
	/****************************************************************
	* displayMessages
	****************************************************************/
		public void displayMessages()
			{
			}
			
	/****************************************************************
	* updateMessages
	****************************************************************/			
		public void updateMessages(Object component, int severity)
			{
			}


	}
