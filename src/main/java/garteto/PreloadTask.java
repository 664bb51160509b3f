/*
 * Task that holds a PreloadRunner and hands it to PreloadRunner.run when executed.
 */
package garteto;

public final class PreloadTask extends PreloadTaskBase {
  public final PreloadRunner target;

  public PreloadTask(
      PreloadRunner target, PreloadOptions options) {
    super(options);
    this.target = target;
  }

  @Override
  public final void execute() {
    PreloadRunner.run(this.target);
  }
}
