package garteto;

public interface RemoteIdSource {
    PendingTask<TokenResult> getToken(boolean refresh);

    PendingTask<String> getId();
}
