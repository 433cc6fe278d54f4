package backend;

/** The backend stand-in's endpoints for observation data and evaluation reports (jobs E1-E4). */
class ReportApi {
    static void register(Backend b) {
    }
}
