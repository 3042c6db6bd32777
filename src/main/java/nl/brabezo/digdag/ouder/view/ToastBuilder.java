/*
 * Collects toast settings through chained setters and creates the Toast in build(). A string
 * resource, with or without format arguments, takes precedence over plain text.
 */
package nl.brabezo.digdag.ouder.view;

import android.content.Context;
import android.widget.Toast;

public class ToastBuilder
{
	private Context context;
	/**
	 * No setter changes this, so every toast built here is long.
	 */
	private int duration = Toast.LENGTH_LONG;
	private CharSequence toastText;
	private Integer toastTextResId;
	private Object[] toastTextResArgs;
	private Integer gravity;

	public ToastBuilder(Context context)
	{
		this.context = context;
	}

	public ToastBuilder setToastText(CharSequence text)
	{
		this.toastText = text;
		return this;
	}

	public ToastBuilder setToastText(int resId)
	{
		this.toastTextResId = resId;
		return this;
	}

	public ToastBuilder setToastText(int resId, Object... args)
	{
		this.toastTextResId = resId;
		this.toastTextResArgs = args;
		return this;
	}

	public ToastBuilder setGravity(int gravity)
	{
		this.gravity = gravity;
		return this;
	}

	/**
	 * If a resource id and arguments are both set, the text is formatted, for example
	 * getString(id, 3) for "%d new". If only an id is set, the plain resource string is used, and
	 * a plain text set earlier is overwritten. If nothing is set, null text reaches makeText.
	 */
	public Toast build()
	{
		if (toastTextResId != null && toastTextResArgs != null)
		{
			toastText = context.getResources().getString(toastTextResId, toastTextResArgs);
		} else if (toastTextResId != null)
		{
			toastText = context.getResources().getString(toastTextResId);
		}
		Toast toast = Toast.makeText(context, toastText, duration);

		if (gravity != null)
		{
			// Only the gravity changes. The toast's current offsets are passed back unchanged.
			toast.setGravity(gravity, toast.getXOffset(), toast.getYOffset());
		}

		return toast;
	}
}
