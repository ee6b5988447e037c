package unnamed;

import android.os.AsyncTask;

/**
 * Calls requestLoad on a background thread with the range dataOffset to dataOffset + dataLength;
 * dataOffset 10 and dataLength 5 give 10 to 15.
 */
final class PrefetchTask extends AsyncTask
{
  final NewsPlayerView owner;
  private int index;

  public PrefetchTask(NewsPlayerView owner, int index)
  {
    this.owner = owner;
    this.index = index;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    Result entry = ((Result[])params)[0];
    int start = entry.dataOffset;
    int end = start + entry.dataLength;
    this.owner.requestLoad(start, end);
    return null;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    super.onPostExecute((String)result);
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
