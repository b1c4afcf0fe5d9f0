package unnamed;

public abstract interface RenderTarget
{

	/**
	 * Placeholder whose every method throws UnsupportedOperationException; never render through
	 * it.
	 */
	public static final RenderTarget NONE = new RenderTarget()
	{

		@Override
		public void reset()
		{
			throw new UnsupportedOperationException();

		}


		@Override
		public void setCallback(Callback callback)
		{
			throw new UnsupportedOperationException();

		}


		@Override
		public Point2 getCell(int x, int y)
		{
			throw new UnsupportedOperationException();

		}

	};

	public abstract void setCallback(Callback callback);

	public abstract void reset();

	public abstract Point2 getCell(int x, int y);

}
